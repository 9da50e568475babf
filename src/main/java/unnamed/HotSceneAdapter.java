/*
 * Fills each hot-scene tile with its title, its participant count and its picture with 8 dp
 * rounded corners.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.HotScene;

import java.util.List;

/**
 * The hot scenes: picture, title and how many people take part.
 */
public class HotSceneAdapter extends ItemAdapter<HotScene> {

    public HotSceneAdapter(Context context, List<HotScene> scenes) {
        super(context, R.layout.item_tile, scenes);
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, HotScene scene, int position) {
        holder.setText(R.id.item_title, scene.getTitle());
        // For example, a count of 120 reads "120人参与".
        holder.setText(R.id.item_subtitle, scene.getPeople_count() + "人参与");
        ImageLoader.loadRounded(context, scene.getImage(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
