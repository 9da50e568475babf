package unnamed;

import android.app.Activity;

/**
 * Shown over the current screen when a meditation lesson has played to its end.
 */
public class CompletionDialog extends BaseDialog {

    public CompletionDialog(Activity activity, int lessonId) {
        super(activity);
        setTexts("练习完成", "恭喜你完成了本次冥想练习。");
        // OK is the only button left, and it only closes the dialog.
        hideButton(com.cysatix.meditation.R.id.tv_cancel);
        onSure(v -> dismiss());
    }
}
