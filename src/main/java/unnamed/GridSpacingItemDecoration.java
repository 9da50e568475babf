package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of a grid, in pixels: the outer edges, then the gaps between columns and between rows.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeHorizontal, edgeVertical, columnGap, rowGap;

    public GridSpacingItemDecoration(Context context, int edgeHorizontal, int edgeVertical, int columnGap, int rowGap) {
        this.edgeHorizontal = edgeHorizontal;
        this.edgeVertical = edgeVertical;
        this.columnGap = columnGap;
        this.rowGap = rowGap;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any other layout manager is treated as a single column.
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no offsets from here.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // This assumes every item takes one span. With 3 columns and a gap of 30, the rights are
        // 20, 10 and the edge, and the lefts are the edge, 10 and 20. That gives 30 between
        // neighbours.
        int column = position % spans;
        // Each column gives up the same share of the gaps, so all columns stay equally wide.
        outRect.left = column == 0 ? edgeHorizontal : columnGap * column / spans;
        outRect.right = column == spans - 1 ? edgeHorizontal : columnGap - columnGap * (column + 1) / spans;
        // The first row takes the outer edge on top, and every later row takes the row gap.
        outRect.top = position < spans ? edgeVertical : rowGap;
    }
}
