package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.cysatix.meditation.activity.ImagePickerActivity;

import java.util.ArrayList;

/**
 * Opens the picture picker for a result: RESULT_OK with "select_result", the chosen paths.
 */
public class ImagePicker {

    private boolean multi;
    /**
     * Defaults to 9, and it is sent in single mode too.
     */
    private int count = 9;
    /**
     * selected() keeps the caller's list itself, not a copy.
     */
    private ArrayList<String> selected = new ArrayList<>();

    public static ImagePicker create() {
        return new ImagePicker();
    }

    /** The picker lists stored pictures only; it offers no camera tile, so the flag changes nothing. */
    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker single(boolean single) {
        // single and multi set the same flag, so the later call wins.
        this.multi = !single;
        return this;
    }

    public ImagePicker multi(boolean multi) {
        this.multi = multi;
        return this;
    }

    public ImagePicker count(int count) {
        this.count = count;
        return this;
    }

    public ImagePicker selected(ArrayList<String> selected) {
        this.selected = selected;
        return this;
    }

    /**
     * The answer arrives in the activity's onActivityResult under requestCode.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_MULTI, multi);
        intent.putExtra(ImagePickerActivity.EXTRA_COUNT, count);
        // The paths already chosen go along with the request.
        intent.putStringArrayListExtra(ImagePickerActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
