/*
 * Builds a two-row sheet with the confirm button hidden. Each row closes the sheet and then calls
 * its own listener method.
 */
package unnamed;

import android.content.Context;

/**
 * The player's "more" sheet with its two choices; the listener hears which one was tapped.
 */
public class OptionsDialog extends BaseDialog {

    public interface OnButtonClickListener {
        void onPrimaryClick(int position);

        void onSecondaryClick(int position);
    }

    private OnButtonClickListener listener;

    public OptionsDialog(Context context) {
        super(context);
        setTexts("更多", "");
        hideButton(com.cysatix.meditation.R.id.tv_sure);
        addRow("播放设置", v -> {
            dismiss();
            if (listener != null) {
                // The positions are fixed: 0 for the playback-settings row and 1 for the feedback
                // row.
                listener.onPrimaryClick(0);
            }
        });
        addRow("反馈问题", v -> {
            dismiss();
            if (listener != null) {
                listener.onSecondaryClick(1);
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
