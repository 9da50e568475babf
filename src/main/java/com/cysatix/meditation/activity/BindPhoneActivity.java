/*
 * Lets the user attach a phone number to their account by typing the number and a verification
 * code. Tapping send starts a 60-second lockout on the send button, and submitting calls the bind
 * API with this activity as the callback. Both text watchers recompute the look of the send and
 * submit buttons from the same two inputs. isCountingDown is shared by the watcher, the click
 * handler and the timer, so the send button stays grey while a countdown runs. A reply with meta
 * code 200 writes the new number into the cached user JSON and closes the screen.
 */
package com.cysatix.meditation.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Meta;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.DialogHelper;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;

public class BindPhoneActivity extends BaseActivity {

    public TextView submitButton;
    public TextView sendCodeButton;
    public EditText phoneInput;
    public EditText codeInput;
    public Dialog loadingDialog;
    /**
     * 1 while the resend countdown runs, 0 otherwise; the phone watcher reads it so typing an
     * 11-character number mid-countdown does not turn the send button green again.
     */
    public int isCountingDown = 0;

    /**
     * Runs 60 s with 1 s ticks and shows whole seconds left, e.g. 42,300 ms left shows the label
     * followed by 42s; each start() from the click handler runs it from the full 60 s again.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText("获取验证码 " + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // The flag is cleared first so the phone watcher can colour the button again; the
            // colour here follows the watcher's rule, green only for an 11-character number.
            isCountingDown = 0;
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            if (phoneInput.getText().toString().length() == 11) {
                sendCodeButton.setTextColor(Color.parseColor("#09901B"));
            } else {
                sendCodeButton.setTextColor(Color.parseColor("#66FAFAF6"));
            }
        }
    };

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onReqFailed(int cookie, String error) {
        // Only cookie 21 is acted on; failures with any other cookie pass through without effect.
        switch (cookie) {
            case 21:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, "绑定失败，请重新绑定", Toast.LENGTH_LONG).show();
                Log.i("bindphone", error);
                break;
        }
    }

    @Override
    public void onReqSuccess(int cookie, Object result) {
        switch (cookie) {
            case 21:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    // The reply must be a JSON object holding both "meta" and "data"; getString
                    // throws JSONException if either is missing, which sends control to the catch
                    // branch even though the data value is discarded.
                    JSONObject body = new JSONObject(result.toString());
                    String meta = body.getString("meta");
                    body.getString("data");
                    Meta metaInfo = new Gson().fromJson(meta, Meta.class);
                    // Meta code 200 counts as success: the typed number is copied onto the
                    // inherited user, and the whole user is re-serialised into the "UserloginMsg"
                    // preference so the stored login data carries the new phone.
                    if (metaInfo.getCode() == 200) {
                        user.setTel(phoneInput.getText().toString());
                        SharedPrefsHelper.putString(this, "UserloginMsg", new Gson().toJson(user).toString());
                        Toast.makeText(this, "手机号绑定成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        // Any other meta code shows the server's message and leaves the screen
                        // open so the user can try again.
                        Toast.makeText(this, metaInfo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(this, "绑定失败，请重新绑定", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.a_e_activity_bindphone);
    }

    @Override
    public void onRelease() {
        // cancel stops further onTick and onFinish callbacks; nulling the field makes a second
        // release call skip it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.top_content_left_ico).setOnClickListener(this);
        submitButton = findViewById(R.id.textview_confirm);
        submitButton.setOnClickListener(this);
        // Submit starts disabled and is only enabled by a watcher that sees an 11-character phone
        // and a non-empty code.
        submitButton.setClickable(false);
        sendCodeButton = findViewById(R.id.textview_get_check_code);
        sendCodeButton.setOnClickListener(this);
        phoneInput = findViewById(R.id.edtext_input_phone);
        codeInput = findViewById(R.id.edtext_input_code);
        //初始化状态
        GradientDrawable shape = (GradientDrawable) submitButton.getBackground();
        // mutate() gives this button its own drawable state, so recolouring it does not change
        // other views that share the same background resource.
        shape.mutate();
        shape.setColor(Color.parseColor("#134922"));
        submitButton.setTextColor(Color.parseColor("#33FAFAF6"));
        submitButton.setClickable(false);
    }

    @Override
    public void initData() {
        // Needs initViews to have run, since both watchers read phoneInput, codeInput and the two
        // buttons.
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the colour changes here; the send button stays clickable, and the click
                // handler does its own 11-character check.
                if (phoneInput.getText().toString().length() == 11
                        && isCountingDown == 0) {
                    sendCodeButton.setTextColor(Color.parseColor("#09901B"));
                } else {
                    sendCodeButton.setTextColor(Color.parseColor("#66FAFAF6"));
                }
                // The submit state is recomputed from both fields, e.g. an 11-character phone with
                // an empty code stays grey and unclickable.
                if (phoneInput.getText().toString().length() == 11
                        && !StringUtil.isEmpty(codeInput
                        .getText().toString())) {
                    //提交变色
                    GradientDrawable shape = (GradientDrawable) submitButton
                            .getBackground();
                    shape.mutate();
                    shape.setColor(Color.parseColor("#066626"));
                    submitButton.setTextColor(Color.parseColor("#FAFAF6"));
                    submitButton.setClickable(true);
                } else {
                    //置灰，不可提交
                    GradientDrawable shape = (GradientDrawable) submitButton
                            .getBackground();
                    shape.mutate();
                    shape.setColor(Color.parseColor("#134922"));
                    submitButton.setTextColor(Color.parseColor("#33FAFAF6"));
                    submitButton.setClickable(false);
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, so the order in which the fields are filled in
                // does not matter.
                if (phoneInput.getText().toString().length() == 11
                        && !StringUtil.isEmpty(codeInput
                        .getText().toString())) {
                    //提交变色
                    GradientDrawable shape = (GradientDrawable) submitButton
                            .getBackground();
                    shape.mutate();
                    shape.setColor(Color.parseColor("#066626"));
                    submitButton.setTextColor(Color.parseColor("#FAFAF6"));
                    submitButton.setClickable(true);
                } else {
                    //置灰，不可提交
                    GradientDrawable shape = (GradientDrawable) submitButton
                            .getBackground();
                    shape.mutate();
                    shape.setColor(Color.parseColor("#134922"));
                    submitButton.setTextColor(Color.parseColor("#33FAFAF6"));
                    submitButton.setClickable(false);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.top_content_left_ico:
                finish();
                break;
            case R.id.textview_confirm:

                // A new dialog is built on each tap; the cookie 21 success and failure handlers
                // dismiss it.
                loadingDialog = DialogHelper.createLoadingDialog(BindPhoneActivity.this, R.layout.dialog_loading);
                loadingDialog.show();
                VdsAgent.showDialog(loadingDialog);
                // Reached only while submit is clickable, i.e. an 11-character phone and a
                // non-empty code; the code text is sent as an int parsed by Integer.parseInt.
                ApiClient.bindPhone(this, phoneInput.getText().toString(), Integer.parseInt(codeInput.getText().toString()), this);
                break;
            case R.id.textview_get_check_code:
                //获取验证码
                if (!StringUtil.isEmpty(phoneInput.getText().toString())
                        && phoneInput.getText().toString().length() == 11) {
                    //获取验证码后的操作
                    isCountingDown = 1;
                    sendCodeButton.setClickable(false);
                    countDownTimer.start();
                    sendCodeButton.setTextColor(Color.parseColor("#66FAFAF6"));
                    // Requests the code with the type string "register"; numbers that are not
                    // exactly 11 characters never reach this call.
                    ApiClient.sendVerifyCode(BindPhoneActivity.this, phoneInput.getText().toString(), "register", this);
                }
                break;
        }
    }

}
