/*
 * Binds one search result row (course title, cover and a subtitle), where the subtitle comes from
 * an overridable hook. The meditation, sound and sleep-story result adapters override it to show
 * other course fields.
 */
package unnamed;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.SearchData;

import java.util.List;

/**
 * Search results of every kind: cover, title, and the kind they are.
 */
public class SearchAllAdapter extends BaseQuickAdapter<SearchData, BaseQuickAdapter.Holder> {

    public SearchAllAdapter(int layoutResId, List<SearchData> results) {
        super(layoutResId, results);
    }

    @Override
    protected void convert(Holder holder, SearchData result) {
        holder.setText(R.id.item_title, result.getCourse().getTitle());
        holder.setText(R.id.item_subtitle, subtitle(result));
        ImageLoader.loadRounded(holder.itemView.getContext(), result.getCourse().getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }

    /**
     * A result with no column shows an empty subtitle rather than failing.
     */
    protected CharSequence subtitle(SearchData result) {
        return result.getColumn() != null ? result.getColumn().getType_name() : "";
    }
}
