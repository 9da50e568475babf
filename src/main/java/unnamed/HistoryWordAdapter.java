/*
 * Shows each word of the caller's search-history list as a tag chip and hands a tap's position in
 * that list to the listener.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.cysatix.meditation.R;

import java.util.List;

/**
 * The words searched before, newest first, as chips.
 */
public class HistoryWordAdapter extends ItemAdapter<String> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public HistoryWordAdapter(Context context, List<String> searchHistory) {
        super(context, R.layout.item_tag, searchHistory);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, String word, int position) {
        ((TextView) holder.itemView).setText(word);
    }

    @Override
    protected void onItemClick(int position) {
        // With no listener set, taps do nothing.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
