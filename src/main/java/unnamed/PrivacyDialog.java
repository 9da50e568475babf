/*
 * Consent dialog that back and outside taps cannot dismiss, so it ends only through its two
 * buttons, both routed into answer. Agreeing also stores the consent flag before the listener
 * hears the result, and PrivacyRetainDialog reuses all of this with other text.
 */
package unnamed;

import android.content.Context;

/**
 * The privacy consent asked on first start. Agreeing is remembered ("HL_USER_PRIVACY_STATE" 1)
 * and answered 1; refusing answers 0.
 */
public class PrivacyDialog extends BaseDialog {

    public interface OnResultBackListener {
        void onResult(int result);
    }

    protected OnResultBackListener listener;

    public PrivacyDialog(Context context) {
        super(context);
        // Without this the dialog could close with no answer given.
        setCancelable(false);
        setTexts("用户协议与隐私政策", "欢迎使用冥想！我们依据《用户协议》和《隐私政策》保护您的个人信息。"
                + "请您阅读并同意后开始使用。");
        ((android.widget.TextView) findViewById(com.cysatix.meditation.R.id.tv_sure)).setText("同意");
        ((android.widget.TextView) findViewById(com.cysatix.meditation.R.id.tv_cancel)).setText("不同意");
        onSure(v -> answer(1));
        findViewById(com.cysatix.meditation.R.id.tv_cancel).setOnClickListener(v -> answer(0));
    }

    /**
     * Dismisses first and persists only on 1, so a refusal leaves any stored flag as it was, and
     * only then reports.
     */
    private void answer(int result) {
        dismiss();
        if (result == 1) {
            SharedPrefsHelper.putInt(getContext(), "HL_USER_PRIVACY_STATE", 1);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setOnResultBackListener(OnResultBackListener listener) {
        this.listener = listener;
    }
}
