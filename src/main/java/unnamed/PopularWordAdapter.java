/*
 * Binds each popular search word as a numbered row and passes taps on to one listener as the
 * tapped row's position.
 */
package unnamed;

import android.content.Context;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.SearchPopular;

import java.util.List;

/**
 * The popular search words, ranked.
 */
public class PopularWordAdapter extends ItemAdapter<SearchPopular> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public PopularWordAdapter(Context context, List<SearchPopular> popularWords) {
        super(context, R.layout.item_word, popularWords);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, SearchPopular word, int position) {
        // The rank is the position plus one, so the first word (position 0) reads "1" followed by
        // two spaces and its title.
        holder.setText(R.id.item_title, (position + 1) + "  " + word.getTitle());
    }

    @Override
    protected void onItemClick(int position) {
        // Passes only the position, so the caller looks the word up in its own list. Without a
        // listener the tap is dropped.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
