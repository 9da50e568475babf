/*
 * Binds the study calendar, one item per month from the list given to setData. A full bind draws
 * the label and rebuilds one vertical column of seven cells for each DayGroup. A payload equal to
 * the label's view id redraws only the label.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cysatix.meditation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The study calendar's months, newest first: each shows its label (with the year when asked)
 * and its weeks as columns of seven cells, Sunday at the top, each cell coloured by how long
 * was studied that day. Padding cells stay blank; the first day shown is outlined.
 */
public class CalendarRowAdapter extends ItemAdapter<CalendarRow> {

    public CalendarRowAdapter(Context context) {
        super(context, R.layout.item_calendar_row, new ArrayList<>());
    }

    /**
     * Replaces the whole list and redraws every month.
     */
    public void setData(List<CalendarRow> rows) {
        items.clear();
        items.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseQuickAdapter.Holder holder, int position, @NonNull List<Object> payloads) {
        // Any other payload, or none, falls back to a full bind.
        if (payloads.contains(R.id.month_year_text)) {
            showLabel(holder, items.get(position));
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void showLabel(BaseQuickAdapter.Holder holder, CalendarRow row) {
        // The label comes from the first day of the first week, so a month needs at least one
        // group holding at least one day. With the year hidden, month 3 reads 3月.
        CalendarDay first = row.getGroups().get(0).getDays().get(0);
        holder.setText(R.id.month_year_text, (row.isYearShown() ? first.getYear() + "年" : "") + first.getMonth() + "月");
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, CalendarRow row, int position) {
        showLabel(holder, row);
        LinearLayout weeks = holder.get(R.id.week_container);
        weeks.removeAllViews();
        // The cell size is 14 dp in pixels, and the margin is a seventh of it. At density 3 that
        // gives 42 px cells with 6 px margins, so 54 px per cell.
        int size = (int) (14 * context.getResources().getDisplayMetrics().density);
        int gap = size / 7;
        for (DayGroup group : row.getGroups()) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            View[] cells = new View[7];
            List<CalendarDay> padding = new ArrayList<>();
            for (CalendarDay day : group.getDays()) {
                // Only real days, with dayOfWeek 1 to 7 and a positive day, get a coloured cell. A
                // dayOfWeek of 1 lands at the top. Two days with the same dayOfWeek keep the later
                // one.
                if (day.getDayOfWeek() >= 1 && day.getDayOfWeek() <= 7 && day.getDay() > 0) {
                    cells[day.getDayOfWeek() - 1] = cell(day);
                } else {
                    padding.add(day);
                }
            }
            for (int i = 0; i < 7; i++) {
                // Slots no real day filled get an empty view, so every column keeps seven rows.
                View cell = cells[i] != null ? cells[i] : new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(gap, gap, gap, gap);
                column.addView(cell, params);
            }
            weeks.addView(column);
        }
    }

    private View cell(CalendarDay day) {
        View cell = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(3 * context.getResources().getDisplayMetrics().density);
        // The colour must be a string Color.parseColor accepts, such as #RRGGBB, or it throws.
        shape.setColor(Color.parseColor(day.getColor()));
        if (day.isStartDay()) {
            // The first day shown gets a 2 px outline; the width is not scaled by density.
            shape.setStroke(2, Color.parseColor("#FAFAF6"));
        }
        cell.setBackground(shape);
        cell.setTag(day);
        return cell;
    }
}
