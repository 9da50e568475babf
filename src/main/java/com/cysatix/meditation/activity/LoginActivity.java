/*
 * Reuses the phone and code inputs of BindPhoneActivity but sends them to ApiClient.login when
 * confirm is pressed, with a loading dialog shown until the reply. A reply with request code 1 and
 * meta code 200 stores the data object under "UserloginMsg", opens MainActivity and closes this
 * screen. A non-200 meta shows the server's message, while a parse error or a failure shows a
 * generic toast.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Meta;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DialogHelper;
import unnamed.SharedPrefsHelper;

/**
 * Sign-in with a phone number and the code the server sends to it; the inputs follow the
 * phone-binding screen. A signed-in user is stored under "UserloginMsg" and the main screen opens.
 */
public class LoginActivity extends BindPhoneActivity {

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onClick(View v) {
        // Every view but confirm keeps the parent's handling; confirm is handled here instead of
        // calling super.
        if (v.getId() != R.id.textview_confirm) {
            super.onClick(v);
            return;
        }
        VdsAgent.onClick(this, v);
        loadingDialog = DialogHelper.createLoadingDialog(this, R.layout.dialog_loading);
        loadingDialog.show();
        ApiClient.login(this, phoneInput.getText().toString(), codeInput.getText().toString(), this);
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        // Replies with any code other than 1 are ignored here, leaving the dialog as it is.
        if (requestCode != 1) {
            return;
        }
        loadingDialog.dismiss();
        try {
            JSONObject body = new JSONObject(response.toString());
            Meta meta = new Gson().fromJson(body.getString("meta"), Meta.class);
            if (meta.getCode() != 200) {
                Toast.makeText(this, meta.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            // The stored value is the raw JSON of data; MainActivity's logout writes an empty
            // string to the same key.
            SharedPrefsHelper.putString(this, "UserloginMsg", body.getJSONObject("data").toString());
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (JSONException e) {
            // A malformed reply is treated as a failed login, so the generic message shows.
            onReqFailed(1, e.getMessage());
        }
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        if (requestCode != 1) {
            return;
        }
        loadingDialog.dismiss();
        Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_LONG).show();
    }
}
