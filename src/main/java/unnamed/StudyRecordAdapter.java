/*
 * Binds each recent study record as a tile with course cover and title over the lesson title, and
 * hands the whole record of a tapped tile to the listener.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.StudyRecrod;

import java.util.List;

/**
 * The latest study records on the home tab: course picture and title, and the lesson.
 */
public class StudyRecordAdapter extends ItemAdapter<StudyRecrod> {

    public interface StudyRecordClickListener {
        void onItemClick(StudyRecrod record);
    }

    private StudyRecordClickListener listener;

    public StudyRecordAdapter(Context context, List<StudyRecrod> records) {
        super(context, R.layout.item_tile, records);
    }

    public void setOnItemClickListener(StudyRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, StudyRecrod record, int position) {
        holder.setText(R.id.item_title, record.getCourse().getTitle());
        holder.setText(R.id.item_subtitle, record.getRecord().getLesson_title());
        ImageLoader.loadRounded(context, record.getCourse().getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) {
            // Unlike the position-based adapters, this passes the record itself, read from the
            // adapter's own list at the tapped position, so the caller keeps no list of its own.
            listener.onItemClick(items.get(position));
        }
    }
}
