package unnamed;

/**
 * One cell of the study calendar. month is 1-12; day and dayOfWeek are -1 for padding. type:
 * -1 padding, 1 a day still to come this month, 2 a day from today back to the first one shown.
 */
public class CalendarDay {

    private final int year, month, day, dayOfWeek, type;
    private final boolean startDay;
    private final boolean flag7;
    /**
     * Must be a string Color.parseColor accepts, e.g. "#RRGGBB". It is the only field that can
     * change after the day is built.
     */
    private String color;

    public CalendarDay(int year, int month, int day, int dayOfWeek, int type, boolean startDay, boolean flag7, String color) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.type = type;
        this.startDay = startDay;
        this.flag7 = flag7;
        this.color = color;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getType() {
        return type;
    }

    public boolean isStartDay() {
        return startDay;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
