/*
 * Binds each similar lesson as a card with cover, title and talker. A tapped card's position goes
 * to one listener, which looks the lesson up in its own list.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.SimilarBean;

import java.util.List;

/**
 * Lessons like the one just finished: picture, title and talker.
 */
public class SimilarAdapter extends ItemAdapter<SimilarBean> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public SimilarAdapter(Context context, List<SimilarBean> similar) {
        super(context, R.layout.item_card, similar);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, SimilarBean bean, int position) {
        holder.setText(R.id.item_title, bean.getTitle());
        holder.setText(R.id.item_subtitle, bean.getTalker());
        ImageLoader.loadRounded(context, bean.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }

    @Override
    protected void onItemClick(int position) {
        // A tap with no listener set is ignored.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
