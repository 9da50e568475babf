package unnamed;

import java.util.List;

/**
 * One month of the study calendar: its weeks, and whether its label shows the year.
 */
public class CalendarRow {

    private boolean yearShown;
    /**
     * The weeks, in order. The label reads the first day of the first week, so neither may be
     * empty.
     */
    private List<DayGroup> groups;

    public boolean isYearShown() {
        return yearShown;
    }

    public void setYearShown(boolean yearShown) {
        this.yearShown = yearShown;
    }

    public List<DayGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<DayGroup> groups) {
        this.groups = groups;
    }
}
