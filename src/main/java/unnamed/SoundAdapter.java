/*
 * Binds each sound's title and cover into the caller's layout, which needs the title and image
 * views. Unlike the sleep-story rows, it sets no subtitle.
 */
package unnamed;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Sound;

import java.util.List;

/**
 * The relax tab's sounds: cover and title.
 */
public class SoundAdapter extends BaseQuickAdapter<Sound, BaseQuickAdapter.Holder> {

    public SoundAdapter(int layoutResId, List<Sound> sounds) {
        super(layoutResId, sounds);
    }

    @Override
    protected void convert(Holder holder, Sound sound) {
        holder.setText(R.id.item_title, sound.getTitle());
        ImageLoader.loadRounded(holder.itemView.getContext(), sound.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
