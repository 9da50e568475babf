/*
 * Feeds a grid of feedback pictures from the caller's path list. The "add_pic" entry becomes the
 * add tile, and each other path loads its picture with a delete control that reports its position
 * to the activity's listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.AdviceActivity;

import java.util.ArrayList;

/**
 * The feedback pictures: each local picture with its delete control, and the "add_pic" entry,
 * always last, as the add tile.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not copied: it is the caller's list, so the grid reflects whatever the caller adds or
     * removes there.
     */
    private final ArrayList<String> imagePaths;
    private final AdviceActivity.ItemRemoveListener listener;

    public ImageGridAdapter(Context context, ArrayList<String> imagePaths, AdviceActivity.ItemRemoveListener listener) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, so every branch below must reset the image and the delete
        // control it may have shown before.
        View item = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
        ImageView image = item.findViewById(R.id.iv_image);
        View delete = item.findViewById(R.id.iv_delete);
        String path = imagePaths.get(position);
        if ("add_pic".equals(path)) {
            // Clearing the tag makes ImageLoader drop a picture still loading for this recycled
            // view's previous path, so it can't cover the add icon.
            image.setTag(null);
            image.setImageResource(R.drawable.ic_add_pic);
            delete.setVisibility(View.GONE);
        } else {
            // The placeholder shows until the load finishes. An unreadable path leaves it in
            // place.
            image.setImageResource(R.drawable.placeholder);
            ImageLoader.loadImage(context, path, image);
            delete.setVisibility(View.VISIBLE);
            // The position is captured when the view is bound, so the listener receives the index
            // this view was last drawn for.
            delete.setOnClickListener(v -> listener.removeItem(position));
        }
        return item;
    }
}
