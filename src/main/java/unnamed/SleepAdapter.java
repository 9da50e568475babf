/*
 * Binds each sleep story with its title, its audio name as subtitle and its cover. The layout is
 * the caller's but must hold the title, subtitle and image views bound here.
 */
package unnamed;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Sleep;

import java.util.List;

/**
 * The relax tab's sleep stories: cover, title and the audio's name.
 */
public class SleepAdapter extends BaseQuickAdapter<Sleep, BaseQuickAdapter.Holder> {

    public SleepAdapter(int layoutResId, List<Sleep> sleeps) {
        super(layoutResId, sleeps);
    }

    @Override
    protected void convert(Holder holder, Sleep sleep) {
        holder.setText(R.id.item_title, sleep.getTitle());
        holder.setText(R.id.item_subtitle, sleep.getAudio_name());
        ImageLoader.loadRounded(holder.itemView.getContext(), sleep.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
