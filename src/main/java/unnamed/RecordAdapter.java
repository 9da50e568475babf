/*
 * Binds each study record: course title and cover from its course, and a subtitle joining the
 * lesson title and the play time.
 */
package unnamed;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.StudyRecrod;

import java.util.List;

/**
 * The study records: course cover and title, the lesson and when it was played.
 */
public class RecordAdapter extends BaseQuickAdapter<StudyRecrod, BaseQuickAdapter.Holder> {

    public RecordAdapter(int layoutResId, List<StudyRecrod> records) {
        super(layoutResId, records);
    }

    @Override
    protected void convert(Holder holder, StudyRecrod record) {
        holder.setText(R.id.item_title, record.getCourse().getTitle());
        // The stored create time is in seconds and TimeHelper.format takes milliseconds, hence the
        // multiply by 1000; e.g. 60 becomes 60000 ms.
        holder.setText(R.id.item_subtitle, record.getRecord().getLesson_title() + " · "
                + TimeHelper.format(record.getRecord().getCreate_time() * 1000));
        ImageLoader.loadRounded(holder.itemView.getContext(), record.getCourse().getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
