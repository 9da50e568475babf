/*
 * Binds each skill as an avatar-style item (icon and title) and reports taps by position to one
 * listener.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.v2.MeditationDetailSkill;

import java.util.List;

/**
 * The skills a course teaches: icon and title.
 */
public class SkillAdapter extends ItemAdapter<MeditationDetailSkill> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public SkillAdapter(Context context, List<MeditationDetailSkill> skills) {
        super(context, R.layout.item_avatar, skills);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, MeditationDetailSkill skill, int position) {
        holder.setText(R.id.item_title, skill.getTitle());
        // The icon goes through loadImage rather than the loadRounded call the cards use, so no
        // corner radius is passed for it.
        ImageLoader.loadImage(context, skill.getIcon(), holder.<ImageView>get(R.id.item_image));
    }

    @Override
    protected void onItemClick(int position) {
        // With no listener set, a tap does nothing.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
