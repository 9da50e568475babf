package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the analytics events carry them: "yyyy-MM-dd HH:mm:ss".
 */
public class TimeHelper {

    public static String format(long epochMillis) {
        // A new formatter on each call, so threads never share one. Uses the device's default time
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(epochMillis));
    }

    public static String now() {
        return format(System.currentTimeMillis());
    }
}
