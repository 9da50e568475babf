/*
 * Fills each course row of a column with its title, its tag and its cover with rounded corners.
 */
package unnamed;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Meditation;

import java.util.List;

/**
 * A column's meditation courses: cover, title and tag.
 */
public class MeditationAdapter extends BaseQuickAdapter<Meditation, BaseQuickAdapter.Holder> {

    public MeditationAdapter(int layoutResId, List<Meditation> meditations) {
        super(layoutResId, meditations);
    }

    @Override
    protected void convert(Holder holder, Meditation meditation) {
        holder.setText(R.id.item_title, meditation.getTitle());
        holder.setText(R.id.item_subtitle, meditation.getTag());
        // The Context comes from the row's own view. The radius 8 is in dp.
        ImageLoader.loadRounded(holder.itemView.getContext(), meditation.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
