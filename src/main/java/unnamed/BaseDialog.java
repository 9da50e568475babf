package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysatix.meditation.R;

/**
 * The app's plain dialog: a title, an optional picture, a message, rows to tap and the
 * cancel/OK buttons (cancel closes it). Each dialog fills the parts it uses.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        // Cancel always dismisses. A dialog with no cancel button hides it with hideButton.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    protected void setTexts(CharSequence title, CharSequence message) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_message)).setText(message);
    }

    /**
     * The picture stays hidden unless this is called.
     */
    protected void showImage(String url) {
        ImageView image = findViewById(R.id.iv_image);
        image.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(getContext(), url, image);
    }

    /** Adds a row; the view it returns may be styled further. */
    protected TextView addRow(CharSequence text, View.OnClickListener onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(15);
        // 12dp in pixels, e.g. 36 px on a density-3 screen.
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(0, pad, 0, pad);
        row.setOnClickListener(onClick);
        ((LinearLayout) findViewById(R.id.ll_items)).addView(row);
        return row;
    }

    protected void onSure(View.OnClickListener onClick) {
        // Nothing here closes the dialog on OK, so the listener passed must dismiss it itself.
        findViewById(R.id.tv_sure).setOnClickListener(onClick);
    }

    protected void hideButton(int id) {
        // GONE rather than INVISIBLE, so the hidden view takes no space.
        findViewById(id).setVisibility(View.GONE);
    }
}
