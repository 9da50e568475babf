package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Today's date parts and the day labels of a month for the birthday picker.
 */
public class DateUtil {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1-12. */
    public static int getCurrentMonth() {
        // Calendar counts months from 0, so January gives 0 + 1 = 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** "1日" to "N日" for the month (1-12) of the year, leap years included. */
    public static List<String> getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clears the fields taken from now, so only the year and month set below decide the
        // month's length.
        calendar.clear();
        // month is 1-12 here, while Calendar wants 0-11.
        calendar.set(year, month - 1, 1);
        // A leap-year February gives 29 and other Februaries 28.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> labels = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            labels.add(day + "日");
        }
        return labels;
    }
}
