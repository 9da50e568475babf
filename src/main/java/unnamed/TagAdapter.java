/*
 * Binds each string as a chip whose root view is the text itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.cysatix.meditation.R;

import java.util.List;

/**
 * Text chips; "PRO" stands out in gold.
 */
public class TagAdapter extends ItemAdapter<String> {

    public TagAdapter(Context context, List<String> tags) {
        super(context, R.layout.item_tag, tags);
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, String tag, int position) {
        // The item layout's root must be a TextView, or this cast throws.
        TextView chip = (TextView) holder.itemView;
        chip.setText(tag);
        // Only the exact, case-sensitive "PRO" gets the gold colour; every other tag, "pro"
        // included, gets the light one.
        chip.setTextColor(Color.parseColor("PRO".equals(tag) ? "#E8C48A" : "#FAFAF6"));
    }
}
