package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cysatix.meditation.R;

/**
 * Explains why a permission is needed before the system asks for it; "OK" calls the listener.
 */
public class PermissionTipDialog extends Dialog {

    public interface OnSureClearRecordListener {
        void onSure();
    }

    private OnSureClearRecordListener listener;

    public PermissionTipDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_permission_tip);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onSure();
            }
        });
    }

    public void setContent(String title, String message) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    public void setOnSureClearRecordListener(OnSureClearRecordListener listener) {
        this.listener = listener;
    }
}
