/*
 * Fills each card of a recommended course with its title, its rounded cover, and either "PRO" or
 * its sub tag.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.v2.MeditationDetailInnerCourse;

import java.util.List;

/**
 * Courses recommended beside this one: cover, title and tag ("PRO" for members' courses).
 */
public class InnerCourseAdapter extends ItemAdapter<MeditationDetailInnerCourse> {

    public InnerCourseAdapter(Context context, List<MeditationDetailInnerCourse> courses) {
        super(context, R.layout.item_card, courses);
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, MeditationDetailInnerCourse course, int position) {
        holder.setText(R.id.item_title, course.getTitle());
        // Level 1 replaces the sub tag with "PRO". Any other level shows getSub_tag() as it is.
        holder.setText(R.id.item_subtitle, course.getLevel() == 1 ? "PRO" : course.getSub_tag());
        ImageLoader.loadRounded(context, course.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
