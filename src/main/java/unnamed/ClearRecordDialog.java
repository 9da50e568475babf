/*
 * Asks before clearing the search history. OK closes the dialog and then calls the listener;
 * cancel only closes it.
 */
package unnamed;

import android.content.Context;

/**
 * Asks before the search history is cleared; OK calls the listener.
 */
public class ClearRecordDialog extends BaseDialog {

    public interface OnSureClearRecordListener {
        void onSure();
    }

    private OnSureClearRecordListener listener;

    public ClearRecordDialog(Context context) {
        super(context);
        setTexts("清空搜索记录", "确定要清空全部搜索记录吗？");
        // The listener is read at tap time, so it may be set after construction.
        onSure(v -> {
            dismiss();
            if (listener != null) {
                listener.onSure();
            }
        });
    }

    public void setOnSureClearRecordListener(OnSureClearRecordListener listener) {
        this.listener = listener;
    }
}
