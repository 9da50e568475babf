/*
 * Creates a dialog that shows the given layout and ignores both back and a tap outside, so the
 * caller must dismiss it when loading ends.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Builds the modal loading dialog from a layout.
 */
public class DialogHelper {

    public static Dialog createLoadingDialog(Context context, int layoutResId) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layoutResId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The window may be null. Only then is the transparent background skipped.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
