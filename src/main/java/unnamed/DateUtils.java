package unnamed;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/**
 * Day counts for the study calendar.
 */
public class DateUtils {

    /** Whole days from a "yyyy-MM-dd" date to today; positive for past dates. */
    public static int getDaysFromToday(String yyyyMMdd) {
        // Throws DateTimeParseException for anything but "yyyy-MM-dd"; yesterday gives 1.
        return (int) ChronoUnit.DAYS.between(LocalDate.parse(yyyyMMdd), LocalDate.now());
    }
}
