/*
 * Binds each practice theme as a tile with cover, title and description, using the same tile
 * layout as the study records and the recommended courses.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.ThemeStage;

import java.util.List;

/**
 * The practice themes: picture, title and description.
 */
public class ThemeStageAdapter extends ItemAdapter<ThemeStage> {

    public ThemeStageAdapter(Context context, List<ThemeStage> stages) {
        super(context, R.layout.item_tile, stages);
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, ThemeStage stage, int position) {
        holder.setText(R.id.item_title, stage.getTitle());
        holder.setText(R.id.item_subtitle, stage.getDesc());
        ImageLoader.loadRounded(context, stage.getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
