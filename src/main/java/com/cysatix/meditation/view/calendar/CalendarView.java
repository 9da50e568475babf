/*
 * Shows a horizontally scrolling calendar of daily durations beside a fixed column of weekday
 * labels, running from the end of the current month back to a given earliest day. buildCalendar
 * fills the shared days list newest first and pads both ends to whole Sunday-to-Saturday weeks.
 * setChoseDays then colours each real day from matching duration records, and groupIntoRows cuts
 * the list into weeks and the weeks into month rows for the row adapter. A scroll listener keeps
 * the year label and each row's year flag in step with the first visible row.
 */
package com.cysatix.meditation.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.DutyBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarDay;
import unnamed.CalendarRow;
import unnamed.CalendarRowAdapter;
import unnamed.DateUtils;
import unnamed.DayGroup;
import unnamed.WeekdayHeaderAdapter;
import unnamed.WeekdayItem;

/**
 * Every constructor calls initViews, so the weekday header and the empty lists exist before any
 * buildCalendar call; the day rows stay empty until buildCalendar runs.
 */
public class CalendarView extends FrameLayout {
    public View rootView;
    public RecyclerView weekdayRecycler,dayRecycler;
    public TextView dateText;
    /**
     * Cells in reverse date order, from the end of the current month back to the earliest day;
     * filler cells carry type -1 and day -1.
     */
    public List<CalendarDay>days;
    public WeekdayHeaderAdapter weekdayAdapter;
    public CalendarRowAdapter rowAdapter;
    public List<WeekdayItem>weekdayItems;
    /**
     * Month groups built from days; index i here is adapter position i of dayRecycler, which the
     * scroll listener relies on.
     */
    public List<CalendarRow>rows;
    public Context context;
    /**
     * Adapter position of the leftmost row, updated on every scroll event; -1 until the first one.
     */
    public int firstVisibleIndex = -1;
    /**
     * Colour given to every new cell; setChoseDays replaces it only for days with a matching
     * record of positive duration.
     */
    public String defaultColor = "#0AFFFFFF";
    public LinearLayoutManager dayLayoutManager;
    public CalendarView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added under this view and inflate returns this
        // view, so the lookups below search the inflated children.
        rootView = inflater.inflate(R.layout.calendar_layout,this,true);
        dateText = rootView.findViewById(R.id.date_text);
        weekdayRecycler = rootView.findViewById(R.id.weekday_recycler);
        dayRecycler = rootView.findViewById(R.id.day_recycler);
        weekdayRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        dayRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        days = new ArrayList<>();
        rows = new ArrayList<>();
        weekdayItems = new ArrayList<>();
        // The numbers 1 to 7 match Calendar.DAY_OF_WEEK from SUNDAY to SATURDAY; only every other
        // day carries a label, the rest a space.
        weekdayItems.add(new WeekdayItem("日",1));
        weekdayItems.add(new WeekdayItem(" ",2));
        weekdayItems.add(new WeekdayItem("二",3));
        weekdayItems.add(new WeekdayItem(" ",4));
        weekdayItems.add(new WeekdayItem("四",5));
        weekdayItems.add(new WeekdayItem(" ",6));
        weekdayItems.add(new WeekdayItem("六",7));
        // The default vertical orientation stacks the seven labels in one column.
        weekdayRecycler.setLayoutManager(new LinearLayoutManager(context));
        weekdayAdapter = new WeekdayHeaderAdapter(context);
        weekdayAdapter.setData(weekdayItems);
        weekdayRecycler.setAdapter(weekdayAdapter);
    }

    /**
     * infoList must not be null, since setChoseDays iterates it; each call replaces the row
     * adapter and the scroll listener of the earlier call.
     */
    public void buildCalendar(String minDay, List<DutyBean.DateInfo>infoList){
        // A rebuild starts from no cells.
        days.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        // Only today's day of month is kept; the other get results are discarded.
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.DAY_OF_WEEK);
        calendar = Calendar.getInstance();
        // A fresh instance moved to the last day of the current month, e.g. the 30th in a 30-day
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        int lastYear = calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH) + 1;
        int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
        int lastDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // pad the week of the last day of the current month
        if(lastDayOfWeek < 7){
            // Example: if the month ends on a Wednesday (4), cells 5, 6 and 7 are added, so these
            // 3 fillers plus Wednesday back to Sunday make the first chunk of 7.
            for(int i = lastDayOfWeek + 1; i < 8; i++){
                days.add(new CalendarDay(lastYear,lastMonth,-1,i,-1,false,false,defaultColor));
            }
        }
        // Days after today up to the month end, newest first, typed 1; today is left out because
        // the next loop adds it at i = 0. Example: today the 20th of a 31-day month gives 11
        // cells, the 31st down to the 21st; on the last day of the month none.
        for(int i = 0; i < lastDay - currentDay; i++){
            Calendar c = Calendar.getInstance();
            // Each pass starts from a fresh instance, so the offset -i is always measured from the
            // month end.
            c.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.add(Calendar.DAY_OF_MONTH,-i);
            days.add(new CalendarDay(c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1,c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.DAY_OF_WEEK),1,false,false,defaultColor));
        }
        // Today and each day back to minDay, typed 2; a count of 0 adds only today, and a negative
        // count adds nothing.
        int daysSinceMinDay = DateUtils.getDaysFromToday(minDay);
        for(int i = 0; i <= daysSinceMinDay; i++){
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH,-i);
            if(i == daysSinceMinDay){
                // Only the oldest cell, minDay itself, is flagged as the start day that
                // groupIntoRows records per week.
                days.add(new CalendarDay(c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1,c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.DAY_OF_WEEK),2,true,false,defaultColor));
            }else {
                days.add(new CalendarDay(c.get(Calendar.YEAR),c.get(Calendar.MONTH) + 1,c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.DAY_OF_WEEK),2,false,false,defaultColor));
            }
        }
        // pad the week of the earliest day
        int earliestYear = days.get(days.size() - 1).getYear();
        int earliestMonth = days.get(days.size() - 1).getMonth();
        // Example: if the earliest day is a Wednesday (4), 3 fillers follow it for Tuesday back to
        // Sunday, so the list ends on a whole week; they carry the earliest day's year and month
        // so they group with it.
        if(days.get(days.size() - 1).getDayOfWeek() > 1){
            for(int i = (days.get(days.size() - 1).getDayOfWeek() - 1); i > 0; i--){
                days.add(new CalendarDay(earliestYear,earliestMonth,-1,-1,-1,false,false,defaultColor));
            }
        }
        // Runs over the flat list; the rows built next reference the same cell objects.
        setChoseDays(infoList);
        rows.clear();
        rows.addAll(groupIntoRows(days,7));
        rowAdapter = new CalendarRowAdapter(context);
        rowAdapter.setData(rows);
        // Rows run horizontally, the newest month at position 0.
        dayRecycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        dayRecycler.setAdapter(rowAdapter);
        // The label starts at the year of the very first cell, which belongs to the current month.
        dateText.setText(rows.get(0).getGroups().get(0).getDays().get(0).getYear() + "");
        // A rebuild replaces the listener of the earlier build.
        dayRecycler.clearOnScrollListeners();
        dayRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] dateLocation = new int[2];
                dateText.getLocationInWindow(dateLocation);
                dayLayoutManager = (LinearLayoutManager) dayRecycler.getLayoutManager();
                firstVisibleIndex  = dayLayoutManager.findFirstVisibleItemPosition();
                View firstVisibleRow = dayLayoutManager.findViewByPosition(firstVisibleIndex);
                TextView monthYearText = firstVisibleRow.findViewById(R.id.month_year_text);
                int[] monthYearLocation = new int[2];
                monthYearText.getLocationInWindow(monthYearLocation);
                // show the year label when the next row starts a new year
                if(dx > 0){
                    // dx > 0 moves toward higher positions, that is older months; the bound check
                    // keeps firstVisibleIndex + 1 inside rows, so the last row is never compared.
                    if((firstVisibleIndex + 1) <= rows.size() - 1){
                        // A row's year is the year of its first cell. The isYearShown test stops
                        // the same boundary row from being flagged and redrawn on every scroll
                        // step while it stays second.
                        if((rows.get(firstVisibleIndex).getGroups().get(0).getDays().get(0).getYear() != rows.get(firstVisibleIndex + 1).getGroups().get(0).getDays().get(0).getYear())
                                && !rows.get(firstVisibleIndex + 1).isYearShown()){
                            rows.get(firstVisibleIndex + 1).setYearShown(true);
                            dateText.setText(rows.get(firstVisibleIndex + 1).getGroups().get(0).getDays().get(0).getYear() + "");
                            // Sends R.id.month_year_text as the payload of the change to row
                            // firstVisibleIndex + 1 only.
                            rowAdapter.notifyItemChanged(firstVisibleIndex + 1,R.id.month_year_text);
                        }
                    }
                }else {
                    // Any dx of 0 or less lands here, moving toward newer months: when the
                    // boundary row loses its flag, the label returns to the year of the row now
                    // first.
                    if((firstVisibleIndex + 1) <= rows.size() - 1){
                        if((rows.get(firstVisibleIndex).getGroups().get(0).getDays().get(0).getYear() != rows.get(firstVisibleIndex + 1).getGroups().get(0).getDays().get(0).getYear())
                                && rows.get(firstVisibleIndex + 1).isYearShown()){
                            rows.get(firstVisibleIndex + 1).setYearShown(false);
                            dateText.setText(rows.get(firstVisibleIndex).getGroups().get(0).getDays().get(0).getYear() + "");
                            rowAdapter.notifyItemChanged(firstVisibleIndex + 1,R.id.month_year_text);
                        }
                    }
                }


            }
        });
    }

    // splits the days into weeks and groups the weeks by month
    public final List<CalendarRow> groupIntoRows(List<CalendarDay>items, int groupSize){
        // Returns null for a null or empty list or a size below 1.
        if(items == null || items.size() == 0 || groupSize < 1)return null;
        List<List<CalendarDay>> subItemsList = new ArrayList<>();
        int len = items.size();
        // Ceiling division: 30 cells with size 7 give (30 + 6) / 7 = 5 chunks, the last holding 2.
        int count = (len + groupSize - 1) / groupSize;
        for(int i = 0; i < count; i++){
            int stIndex = i * groupSize;
            int endIndex = (i + 1) * groupSize;
            endIndex = endIndex > len? len : endIndex;
            // subList gives a view backed by items, not a copy, so structural changes to items
            // affect these chunks.
            List<CalendarDay>subCDList = items.subList(stIndex,endIndex);
            subItemsList.add(subCDList);
        }
        List<List<List<CalendarDay>>> regroupItems = new ArrayList<>();
        List<List<CalendarDay>>subRegroupItems = new ArrayList<>();
        for(int i = 0; i < subItemsList.size(); i++){
            List<CalendarDay>subCDList = subItemsList.get(i);
            if(i == 0){
                subRegroupItems.add(subCDList);
            }else {
                List<CalendarDay>subPreCDList = subItemsList.get(i - 1);
                // A chunk whose first and last cells share the month of the previous chunk's last
                // cell continues the open group.
                if(subCDList.get(0).getMonth() == subCDList.get(subCDList.size() - 1).getMonth() &&
                        subCDList.get(0).getMonth() == subPreCDList.get(subPreCDList.size() - 1).getMonth()){
                    subRegroupItems.add(subCDList);
                }else if(subCDList.get(0).getMonth() != subCDList.get(subCDList.size() - 1).getMonth()){
                    // A chunk spanning two months closes the open group with itself included, so a
                    // boundary week joins the newer month's row.
                    subRegroupItems.add(subCDList);
                    List<List<CalendarDay>>tempSubRegroupItems = new ArrayList<>();
                    // Copied before clear, since clear would otherwise empty the list already
                    // stored in regroupItems.
                    tempSubRegroupItems.addAll(subRegroupItems);
                    regroupItems.add(tempSubRegroupItems);
                    subRegroupItems.clear();
                }else if(subCDList.get(0).getMonth() == subCDList.get(subCDList.size() - 1).getMonth() &&
                        subCDList.get(0).getMonth() != subPreCDList.get(subPreCDList.size() - 1).getMonth()){
                    // A single-month chunk that starts a new month closes the open group without
                    // itself and opens the next one.
                    List<List<CalendarDay>>tempSubRegroupItems = new ArrayList<>();
                    tempSubRegroupItems.addAll(subRegroupItems);
                    regroupItems.add(tempSubRegroupItems);
                    subRegroupItems.clear();
                    subRegroupItems.add(subCDList);
                }else {
                    subRegroupItems.add(subCDList);
                }
            }
        }
        // The last open group is added as is, since nothing clears it afterwards.
        if(subRegroupItems.size() > 0){
            regroupItems.add(subRegroupItems);
        }
        List<CalendarRow>calendarRows = new ArrayList<>();
        for(int i = 0; i < regroupItems.size(); i++){
            CalendarRow calendarRow = new CalendarRow();
            // Only the first row starts with its year flag set; the scroll listener sets and
            // clears the others.
            if(i == 0){
                calendarRow.setYearShown(true);
            }else {
                calendarRow.setYearShown(false);
            }
            List<DayGroup>dayGroups = new ArrayList<>();
            for(int j = 0; j < regroupItems.get(i).size(); j++){
                DayGroup dayGroup = new DayGroup();
                boolean s = false;
                // Scans the week for its first start-day cell and copies that date onto the group;
                // a week without one keeps hasStartDay false.
                for(int p = 0; p < regroupItems.get(i).get(j).size(); p++){
                    if(regroupItems.get(i).get(j).get(p).isStartDay()){
                        dayGroup.setDay(regroupItems.get(i).get(j).get(p).getDay());
                        dayGroup.setYear(regroupItems.get(i).get(j).get(p).getYear());
                        dayGroup.setMonth(regroupItems.get(i).get(j).get(p).getMonth());
                        dayGroup.setDayOfWeek(regroupItems.get(i).get(j).get(p).getDayOfWeek());
                        s = true;
                        break;
                    }
                }
                dayGroup.setHasStartDay(s);
                dayGroup.setDays(regroupItems.get(i).get(j));
                dayGroups.add(dayGroup);
            }
            calendarRow.setGroups(dayGroups);
            calendarRows.add(calendarRow);
        }
        return calendarRows;
    }

    /**
     * Colours each day that has a record with the same date string; list must not be null.
     */
    public void setChoseDays(List<DutyBean.DateInfo>list){
        for(int k = 0; k < days.size(); k++) {
            // Filler cells (type -1) are skipped, as their day of -1 forms no real date.
            if (days.get(k).getType() != -1) {
                int month = days.get(k).getMonth();
                int day = days.get(k).getDay();
                // Builds year-MM-dd with zero padding, e.g. month 3 and day 7 become -03-07,
                // compared exactly with getStudy_date.
                String date = days.get(k).getYear() + "-" + (month < 10 ? "0" + month : month)
                        + "-" + (day < 10 ? "0" + day : day);
                // Every record is checked, so when two records share a date the later one in the
                // list sets the colour.
                for (int i = 0; i < list.size(); i++) {
                    if (date.equals(list.get(i).getStudy_date())) {
                        // Four duration bands: above 0 up to 60 sets the same value as
                        // defaultColor, then above 60 up to 600, above 600 up to 1200 and above
                        // 1200 each set their own colour; 0 or less leaves the cell unchanged.
                        // Example: 300 falls in the second band.
                        if (list.get(i).getDuration() > 0 && list.get(i).getDuration() <= 60) {
                            days.get(k).setColor("#0AFFFFFF");
                        } else if (list.get(i).getDuration() > 60 && list.get(i).getDuration() <= 600) {
                            days.get(k).setColor("#331EA00B");
                        } else if (list.get(i).getDuration() > 600 && list.get(i).getDuration() <= 1200) {
                            days.get(k).setColor("#661EA00B");
                        } else if (list.get(i).getDuration() > 1200) {
                            days.get(k).setColor("#09901B");
                        }
                    }
                }
            }
        }
    }


}
