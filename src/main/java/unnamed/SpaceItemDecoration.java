/*
 * Item decoration that sets only the right offset of each child, spacing the items of a horizontal
 * list apart without a gap after the last.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given pixels after every item of a horizontal list but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context, int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // With 5 items, positions 0 to 3 get the gap and position 4 gets 0. With no adapter every
        // item gets 0, and space is applied as raw pixels.
        outRect.right = adapter != null && position < adapter.getItemCount() - 1 ? space : 0;
    }
}
