/*
 * Builds a one-tap choice sheet. The confirm button is hidden, and each row dismisses the dialog
 * and then passes its minutes to the listener.
 */
package unnamed;

import android.content.Context;

/**
 * How long a sound plays: 15 to 60 minutes, or without limit (-1).
 */
public class DurationDialog extends BaseDialog {

    public interface OnSelectClickListener {
        void onSelect(int duration);
    }

    private OnSelectClickListener listener;

    public DurationDialog(Context context) {
        super(context);
        setTexts("定时关闭", "声音播放多久后停止");
        hideButton(com.cysatix.meditation.R.id.tv_sure);
        // Rows appear in this array's order, and -1 is passed on unchanged as the no-limit choice.
        for (int minutes : new int[]{15, 30, 45, 60, -1}) {
            addRow(minutes == -1 ? "不限时" : minutes + "分钟", v -> {
                dismiss();
                // The listener is read at tap time, so it may be set after construction. Without
                // one, the tap only closes the dialog.
                if (listener != null) {
                    listener.onSelect(minutes);
                }
            });
        }
    }

    public void setOnSelectClickListener(OnSelectClickListener listener) {
        this.listener = listener;
    }
}
