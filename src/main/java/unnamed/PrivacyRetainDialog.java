package unnamed;

import android.content.Context;

/**
 * The second ask after a refusal: without consent the app can't be used.
 */
public class PrivacyRetainDialog extends PrivacyDialog {

    public PrivacyRetainDialog(Context context) {
        super(context);
        // Only the texts change; the buttons, storing and answers are the parent's.
        setTexts("温馨提示", "需要您同意《用户协议》和《隐私政策》后才能使用冥想。再次拒绝将退出应用。");
    }
}
