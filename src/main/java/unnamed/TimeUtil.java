package unnamed;

/**
 * Comparisons of epoch-millisecond times.
 */
public class TimeUtil {

    /** Whether now comes before the expiry, i.e. the session still holds. */
    public static boolean isBefore(long nowMillis, long expireMillis) {
        // Strict comparison: at the expiry instant itself the result is false.
        return nowMillis < expireMillis;
    }
}
