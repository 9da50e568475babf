/*
 * Lists a course's chapters from the given list. Each row shows a 1-based number and title, the
 * audio name with its length in whole minutes, a lock when the chapter needs a member level the
 * user lacks, and a done mark driven by study_finished. Taps are forwarded as positions.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.User;
import com.cysatix.meditation.bean.v2.MeditationdDetailCourseListItem;

import java.util.List;

/**
 * A course's chapters: number, title, audio name and length; a lock on members-only chapters
 * for a user who is not a member, a tick on finished ones.
 */
public class CourseAdapter extends ItemAdapter<MeditationdDetailCourseListItem> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public CourseAdapter(Context context, List<MeditationdDetailCourseListItem> courseItems) {
        super(context, R.layout.item_course, courseItems);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, MeditationdDetailCourseListItem item, int position) {
        // Numbers start at one, so position 0 reads "1. " before the title.
        holder.setText(R.id.item_title, (position + 1) + ". " + item.getTitle());
        // Integer division rounds down, so 150 gives 2分钟 and 59 gives 0分钟.
        holder.setText(R.id.item_subtitle, item.getAudio_name() + " · " + (item.getExperience_time() / 60) + "分钟");
        User user = User.getUser();
        // A use_level of 0 never locks. Any other use_level locks unless a user exists with level
        // 1, so use_level 1 with no user or a level 0 user shows the lock.
        boolean locked = item.getUse_level() != 0 && (user == null || user.getLevel() != 1);
        holder.get(R.id.item_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        // The mark is hidden only when study_finished is 2 and shown for any other value.
        holder.get(R.id.item_done).setVisibility(item.getStudy_finished() == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
