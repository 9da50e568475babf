/*
 * Shows the cancellation text and one checkbox per server-given reason. Confirming sends the
 * ticked reasons to the server. On a success code it closes the dialog and broadcasts three
 * actions that close the account screens and log out; any failure shows a fixed toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.ManualBean;
import com.cysatix.meditation.bean.ManualReason;
import com.cysatix.meditation.bean.Meta;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The account-cancellation notice with its reasons to tick. Confirming cancels the account on the
 * server, then closes the account screens and logs out.
 */
public class ManualDialog extends BaseDialog implements ApiCallback {

    /**
     * One entry per checkbox, in the same order, and it holds each box's current state for the
     * confirm step.
     */
    private final List<ManualReason> reasons = new ArrayList<>();

    public ManualDialog(Context context, ManualBean manual) {
        super(context);
        setTexts("注销账号", manual.getManual());
        LinearLayout list = findViewById(R.id.ll_items);
        if (manual.getReason() != null) {
            for (String text : manual.getReason()) {
                ManualReason reason = new ManualReason(text, false);
                reasons.add(reason);
                CheckBox box = new CheckBox(context);
                box.setText(text);
                // Ticking a box updates its own reason object, so confirming reads the state
                // without touching the views.
                box.setOnCheckedChangeListener((button, checked) -> reason.setChecked(checked));
                list.addView(box);
            }
        }
        onSure(v -> {
            List<String> checked = new ArrayList<>();
            for (ManualReason reason : reasons) {
                if (reason.isChecked()) {
                    checked.add(reason.getReason());
                }
            }
            // Only ticked reasons go out, so with none ticked an empty array is sent. This dialog
            // receives the answer through its ApiCallback methods.
            ApiClient.cancelAccount(getContext(), checked.toArray(new String[0]), this);
        });
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        Meta meta;
        try {
            // The response must be JSON with a "meta" object. A missing field or a malformed body
            // throws JSONException and is reported as a failure.
            meta = new Gson().fromJson(new JSONObject(response.toString()).getString("meta"), Meta.class);
        } catch (JSONException e) {
            onReqFailed(requestCode, e.getMessage());
            return;
        }
        // Any code other than 200, e.g. 500, counts as failure even though the request itself
        // succeeded.
        if (meta.getCode() != 200) {
            onReqFailed(requestCode, meta.getMessage());
            return;
        }
        // Dismissed first, then the three actions are broadcast in order: account-bind screen,
        // settings screen, then logout.
        dismiss();
        for (String action : new String[]{"FINISH_ACCOUNT_BIND", "FINISH_SETTING", "LOGIN_OUT"}) {
            getContext().sendBroadcast(new Intent().setAction(action));
        }
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        // The message is ignored. Every failure path shows the same retry toast and leaves the
        // dialog open.
        Toast.makeText(getContext(), "注销失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
