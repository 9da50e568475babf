/*
 * Preview dialog whose confirm button builds a plain-text share intent and opens the system
 * chooser. Type 1 swaps in a fixed app-recommendation title and text; any other type shows and
 * shares the caller's.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Shows what is shared (title, text, picture) and hands it to the system's share sheet. Type 1
 * shares the app itself.
 */
public class ShareDialog extends BaseDialog {

    public ShareDialog(Context context, String title, String text, String imageUrl, int type) {
        super(context);
        String shownTitle = type == 1 ? "推荐冥想给朋友" : title;
        String shownText = type == 1 ? "每天十分钟，找回内心的平静。" : text;
        setTexts(shownTitle, shownText);
        // A null or empty image URL shows no picture and is also left out of the shared text.
        if (!StringUtil.isEmpty(imageUrl)) {
            showImage(imageUrl);
        }
        onSure(v -> {
            dismiss();
            // The shared text joins the lines, e.g. title "A", text "B" and image "u" give
            // "A\nB\nu", and without an image "A\nB".
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, shownTitle)
                    .putExtra(Intent.EXTRA_TEXT, shownTitle + "\n" + shownText
                            + (StringUtil.isEmpty(imageUrl) ? "" : "\n" + imageUrl));
            // The new-task flag lets the chooser start from a dialog context that may not be an
            // activity.
            getContext().startActivity(Intent.createChooser(send, "分享到").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }
}
