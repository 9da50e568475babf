/*
 * Checks the study calendar built from a start date and a list of study-day records. find() walks
 * rows, then week groups, then days for a matching year, month and day, and fails the test when no
 * cell exists. The test parses three dated durations with Gson and builds a year of cells ending
 * today. It checks cell colours, the start-day flag, the year label, the row count and the week
 * size, then lays out the first row to check its header and today's cell.
 */
package com.cysatix.meditation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.DutyBean;
import com.cysatix.meditation.view.calendar.CalendarView;
import com.google.gson.Gson;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;

import unnamed.CalendarDay;
import unnamed.CalendarRow;
import unnamed.DayGroup;

public class CalendarViewTest extends AppTest {

    private static CalendarDay find(CalendarView calendar, LocalDate date) {
        for (CalendarRow row : calendar.rows) {
            for (DayGroup week : row.getGroups()) {
                for (CalendarDay day : week.getDays()) {
                    if (day.getYear() == date.getYear() && day.getMonth() == date.getMonthValue()
                            && day.getDay() == date.getDayOfMonth()) {
                        return day;
                    }
                }
            }
        }
        throw new AssertionError("no cell for " + date);
    }

    @Test
    public void aYearOfDaysShowsHowLongEachWasStudied() {
        LocalDate today = LocalDate.now();
        // Three records dated relative to today: 1500 today, 300 three days back and 900 forty
        // days back. Each is expected to get its own colour, and a day with no record gets
        // #0AFFFFFF.
        String json = "{\"data\":{\"a\":{\"study_date\":\"" + today + "\",\"duration\":1500},"
                + "\"b\":{\"study_date\":\"" + today.minusDays(3) + "\",\"duration\":300},"
                + "\"c\":{\"study_date\":\"" + today.minusDays(40) + "\",\"duration\":900}}}";
        DutyBean duty = new Gson().fromJson(json, DutyBean.class);
        CalendarView calendar = new CalendarView(context());
        calendar.buildCalendar(today.minusYears(1).toString(), new ArrayList<>(duty.getDatas().values()));

        assertEquals("#09901B", find(calendar, today).getColor());
        assertEquals("#331EA00B", find(calendar, today.minusDays(3)).getColor());
        assertEquals("#661EA00B", find(calendar, today.minusDays(40)).getColor());
        assertEquals("#0AFFFFFF", find(calendar, today.minusDays(1)).getColor());
        assertTrue(find(calendar, today.minusYears(1)).isStartDay());
        assertEquals(String.valueOf(today.getYear()), calendar.dateText.getText().toString());
        assertEquals(today.getMonthValue(), calendar.rows.get(0).getGroups().get(0).getDays().get(0).getMonth());
        // A span from one year back to today touches 13 calendar months, for example June of last
        // year through June of this year. Building a second time must replace the rows rather than
        // add to them, keeping 13.
        assertEquals(13, calendar.rows.size());
        calendar.buildCalendar(today.minusYears(1).toString(), new ArrayList<>(duty.getDatas().values()));
        assertEquals(13, calendar.rows.size());
        for (CalendarRow row : calendar.rows) {
            for (DayGroup week : row.getGroups()) {
                assertEquals(7, week.getDays().size());
            }
        }

        // A layout of 4000 by 400 binds adapter position 0, whose header must read the year, 年,
        // the month and 月.
        calendar.dayRecycler.measure(0, 0);
        calendar.dayRecycler.layout(0, 0, 4000, 400);
        View first = calendar.dayRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月",
                ((TextView) first.findViewById(R.id.month_year_text)).getText().toString());
        LinearLayout weeks = first.findViewById(R.id.week_container);
        LinearLayout thisWeek = null;
        for (int i = 0; i < weeks.getChildCount() && thisWeek == null; i++) {
            LinearLayout column = (LinearLayout) weeks.getChildAt(i);
            for (int d = 0; d < 7; d++) {
                // Cells are matched by identity, since each day view's tag is the CalendarDay
                // object itself.
                if (column.getChildAt(d).getTag() == find(calendar, today)) {
                    thisWeek = column;
                    // ISO day numbers run from Monday 1 to Sunday 7, so % 7 puts Sunday in slot 0
                    // and, for example, Wednesday 3 in slot 3. Today's cell must also be filled
                    // with #09901B.
                    assertEquals(today.getDayOfWeek().getValue() % 7, d);
                    assertEquals(Color.parseColor("#09901B"),
                            ((GradientDrawable) column.getChildAt(d).getBackground()).getColor().getDefaultColor());
                }
            }
        }
        assertTrue(thisWeek != null);
    }
}
