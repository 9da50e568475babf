/*
 * Adapter of weekday labels that starts empty and is filled by setData, binding each item's label
 * straight onto the root text view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cysatix.meditation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekday labels down the side of the study calendar.
 */
public class WeekdayHeaderAdapter extends ItemAdapter<WeekdayItem> {

    public WeekdayHeaderAdapter(Context context) {
        super(context, R.layout.item_weekday, new ArrayList<>());
    }

    public void setData(List<WeekdayItem> data) {
        // Replaces the contents of the adapter's own list in place rather than swapping the
        // reference, then redraws every row.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, WeekdayItem item, int position) {
        ((TextView) holder.itemView).setText(item.getLabel());
    }
}
