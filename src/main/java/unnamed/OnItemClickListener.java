package unnamed;

import android.view.View;

/**
 * A tap on one item of a BaseQuickAdapter list.
 */
public interface OnItemClickListener {

    /**
     * position is the item's index in the adapter's data.
     */
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
