/*
 * Three-button picker dialog whose taps each go to one method of a single listener. The dialog
 * never closes itself on a tap, so the listener's album, camera and cancel methods must dismiss
 * it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.cysatix.meditation.R;

/**
 * Asks where a picture comes from: the album or the camera. The listener decides what happens,
 * and dismisses the dialog itself.
 */
public class PhotoChoiceDialog extends Dialog {

    public interface OnButtonClickListener {
        void onAlbumSelected();

        void cancel();

        void onCameraSelected();
    }

    private OnButtonClickListener listener;

    public PhotoChoiceDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_photo_choice);
        // With no listener set, each of the three taps does nothing and the dialog stays open.
        findViewById(R.id.tv_album).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAlbumSelected();
            }
        });
        findViewById(R.id.tv_camera).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCameraSelected();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.cancel();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes all three buttons inert.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
