/*
 * Two-level list: each section row binds its title and builds a horizontal inner adapter over its
 * courses. A tap on a course starts the detail screen picked by the section's type, passing the
 * course id and background colour as extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.MeditationDetailActivity;
import com.cysatix.meditation.activity.SleepStoryDetailActivity;
import com.cysatix.meditation.activity.SoundDetailActivity;
import com.cysatix.meditation.bean.Recommend;

import java.util.List;

/**
 * The "for you" sections: each a title over a row of its courses; a course opens its screen
 * by the section's type ("sound", "sleep", else meditation).
 */
public class RecommendAdapter extends ItemAdapter<Recommend> {

    public RecommendAdapter(Context context, List<Recommend> recommends) {
        super(context, R.layout.item_recommend, recommends);
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, Recommend section, int position) {
        holder.setText(R.id.item_title, section.getColumn_title());
        // The inner list gets a fresh layout manager and adapter on every bind, so a recycled row
        // always shows the section now bound to it rather than the one before.
        RecyclerView row = holder.get(R.id.item_list);
        row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(new ItemAdapter<Recommend.Course>(context, R.layout.item_tile, section.getCourse_list()) {
            @Override
            protected void bind(BaseQuickAdapter.Holder card, Recommend.Course course, int at) {
                card.setText(R.id.item_title, course.getTitle());
                // The subtitle is the online count followed by the "people listening" text, e.g.
                // 12 gives "12人在听".
                card.setText(R.id.item_subtitle, course.getOnline_count() + "人在听");
                ImageLoader.loadRounded(context, course.getImg(), card.get(R.id.item_image), 8f);
            }

            @Override
            protected void onItemClick(int at) {
                // Reads the course from the section captured at bind time, so the index matches
                // the list the card was bound from.
                Recommend.Course course = section.getCourse_list().get(at);
                // Type "sound" opens the sound screen and "sleep" the sleep-story screen. Any
                // other value, null included, falls to the meditation screen, since equals on the
                // constant is false for null.
                Class<?> screen = "sound".equals(section.getType()) ? SoundDetailActivity.class
                        : "sleep".equals(section.getType()) ? SleepStoryDetailActivity.class : MeditationDetailActivity.class;
                context.startActivity(new Intent(context, screen).putExtra("id", course.getId())
                        .putExtra("bg_color", course.getBg_color()));
            }
        });
    }
}
