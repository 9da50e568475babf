package unnamed;

import java.util.List;

/**
 * One week of the study calendar, and where the first day shown falls in it.
 */
public class DayGroup {

    /**
     * These are only written here; the days list alone can be read back.
     */
    private int day, year, month, dayOfWeek;
    private boolean hasStartDay;
    /**
     * Held as given, not copied, so later changes to the caller's list show here.
     */
    private List<CalendarDay> days;

    public void setDay(int day) {
        this.day = day;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setHasStartDay(boolean hasStartDay) {
        this.hasStartDay = hasStartDay;
    }

    public List<CalendarDay> getDays() {
        return days;
    }

    public void setDays(List<CalendarDay> days) {
        this.days = days;
    }
}
