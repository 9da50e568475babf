package unnamed;

/**
 * A weekday label of the study calendar and the weekday it stands for (1 = Sunday).
 */
public class WeekdayItem {

    private final String label;
    private final int dayOfWeek;

    /**
     * dayOfWeek is stored as given, unchecked, and follows the 1 = Sunday numbering above.
     */
    public WeekdayItem(String label, int dayOfWeek) {
        this.label = label;
        this.dayOfWeek = dayOfWeek;
    }

    public String getLabel() {
        return label;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }
}
