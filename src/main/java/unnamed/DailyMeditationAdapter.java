/*
 * Shows the daily meditations as tiles, each with title, date text and a rounded picture. Taps are
 * forwarded to the listener as positions.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.DailyMeditation;

import java.util.List;

/**
 * The meditations of the day, one a date: picture, title and date.
 */
public class DailyMeditationAdapter extends ItemAdapter<DailyMeditation> {

    public interface DailyMeditationClickListener {
        void onItemClick(int position);
    }

    private DailyMeditationClickListener listener;

    public DailyMeditationAdapter(Context context, List<DailyMeditation> meditations) {
        super(context, R.layout.item_tile, meditations);
    }

    public void setOnItemClickListener(DailyMeditationClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, DailyMeditation meditation, int position) {
        holder.setText(R.id.item_title, meditation.getTitle());
        holder.setText(R.id.item_subtitle, meditation.getDate());
        // The picture is loaded asynchronously into the tile's image view with an 8f corner
        // radius.
        ImageLoader.loadRounded(context, meditation.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
