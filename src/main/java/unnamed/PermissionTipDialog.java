package unnamed;

import android.content.Context;

/**
 * Explains why a permission is needed before the system asks for it; "OK" calls the listener.
 */
public class PermissionTipDialog extends BaseDialog {

    public interface OnSureClearRecordListener {
        void onSure();
    }

    private OnSureClearRecordListener listener;

    public PermissionTipDialog(Context context) {
        super(context);
        // The dialog is dismissed even when no listener is set; the listener runs after the
        // dismiss.
        onSure(v -> {
            dismiss();
            if (listener != null) {
                listener.onSure();
            }
        });
    }

    public void setContent(String title, String message) {
        setTexts(title, message);
    }

    /**
     * Null clears the listener, and OK then only dismisses.
     */
    public void setOnSureClearRecordListener(OnSureClearRecordListener listener) {
        this.listener = listener;
    }
}
