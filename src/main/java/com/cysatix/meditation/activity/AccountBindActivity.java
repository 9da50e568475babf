/*
 * Shows whether a WeChat account and a phone number are bound, lets the user bind either, and
 * starts an account-cancellation flow. Every onResumed asks ApiClient for the bind info, and the
 * reply handled under code 23 sets both status texts and locks bound rows. WeChat binding starts
 * with MiniProgramHelper.authorize; a later "BIND_WECHAT" broadcast carrying "wechat_code"
 * triggers ApiClient.bindWechat, whose reply is handled under code 22. The cancel button shows a
 * loading dialog and fetches cancellation reasons (code 52), which open a ManualDialog. The
 * broadcast receiver is registered in initData and unregistered in onRelease, so it lives as long
 * as the activity.
 */
package com.cysatix.meditation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.ManualBean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.DialogHelper;
import unnamed.ManualDialog;
import unnamed.MiniProgramHelper;
import unnamed.StringUtil;

/**
 * description:账号绑定页
 */
public class AccountBindActivity extends BaseActivity {

    public TextView titleText;
    public TextView wechatStatusText;
    public TextView telStatusText;
    public Intent phoneIntent;

    /**
     * Created on each cancel-button click and closed by either the success or the failure handler
     * for code 52.
     */
    public Dialog loadingDialog;

    // 已绑定时锁定点击
    public RelativeLayout wechatLayout;
    public RelativeLayout phoneLayout;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_account_bind);
    }

    @Override
    public void onRelease() {
        // BaseActivity calls onRelease from onDestroy, pairing this with the registration in
        // initData; unregistering a receiver that was never registered throws.
        unregisterReceiver(bindReceiver);
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {
        // Runs on every resume, so coming back from BindPhoneActivity or from WeChat authorization
        // refreshes both status rows.
        ApiClient.getBindInfo(this,ApiConfig.BIND_INFO,this);
    }

    @Override
    public void initViews() {
        titleText = findViewById(R.id.tv_title);
        wechatStatusText = findViewById(R.id.tv_wechat_status);
        telStatusText = findViewById(R.id.tv_tel_status);

        // 点击事件
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);

        wechatLayout = findViewById(R.id.rl_wechat_account);
        wechatLayout.setOnClickListener(this);
        phoneLayout = findViewById(R.id.rl_phone_account);
        phoneLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BIND_WECHAT");
        intentFilter.addAction("FINISH_ACCOUNT_BIND");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these two actions; only
        // broadcasts from within this app reach bindReceiver.
        ContextCompat.registerReceiver(this, bindReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        // Only the cancellation-reasons request needs cleanup on failure, since it is the only one
        // that shows a loading dialog; other failures are ignored.
        if (requestCode == 52) {
            Log.i("alnerix","注销原因onReqFailed:" + msg);
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        switch (requestCode) {
            case 22:
                try {
                    // The bind reply is only parsed and logged; the status rows change on the next
                    // bind-info reply.
                    JSONObject jsonObj = new JSONObject(response.toString());
                    Log.i("alnerix","绑定微信onReqSuccess:" + response);
                    String meta = jsonObj.getString("meta");
                    String data = jsonObj.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    Log.i("alnerix","账号绑定信息onReqSuccess:" + response);
                    String meta = jsonObj.getString("meta");
                    String data = jsonObj.getString("data");

                    JSONObject object = new JSONObject(data);
                    // getString throws when a key is missing, which lands in the catch and leaves
                    // both status texts as they were.
                    String wechat = object.getString("wechat");
                    String tel = object.getString("tel");
                    // An empty value means not bound; bound rows stop taking clicks so they cannot
                    // be bound again, and unbound rows are re-enabled because an earlier reply may
                    // have locked them.
                    if (!StringUtil.isEmpty(wechat)) {
                        wechatStatusText.setText("已绑定");
                        wechatLayout.setClickable(false);
                    } else {
                        wechatStatusText.setText("未绑定");
                        wechatLayout.setClickable(true);
                    }
                    if (!StringUtil.isEmpty(tel)) {
                        telStatusText.setText("已绑定");
                        phoneLayout.setClickable(false);
                    } else {
                        telStatusText.setText("未绑定");
                        phoneLayout.setClickable(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 52:
                // The loading dialog is dismissed for every reply, also one that fails to parse.
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    Log.i("alnerix","注销原因onReqSuccess:" + response);
                    String meta = jsonObj.getString("meta");
                    String data = jsonObj.getString("data");

                    // Gson returns null for empty input, which is why the dialog is shown only for
                    // a non-null bean.
                    ManualBean manualBean = new Gson().fromJson(data, ManualBean.class);
                    if (manualBean != null) {
                        Dialog manualDialog = new ManualDialog(this,manualBean);
                        manualDialog.show();
                        VdsAgent.showDialog(manualDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // The platform can hand a null intent; returning early avoids calling getAction on it.
            if (intent == null) {
                return;
            }
            if ("BIND_WECHAT".equals(intent.getAction())) {
                // The code is passed on as received, including null when the extra is missing.
                String code = intent.getStringExtra("wechat_code");

                ApiClient.bindWechat(AccountBindActivity.this,code,AccountBindActivity.this);
            } else if ("FINISH_ACCOUNT_BIND".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_wechat_account:
                // Only authorization starts here; the bind request is sent when the BIND_WECHAT
                // broadcast arrives in bindReceiver.
                MiniProgramHelper.getInstance(AccountBindActivity.this).authorize(AccountBindActivity.this);
                break;
            case R.id.rl_phone_account:
                phoneIntent = new Intent(AccountBindActivity.this, BindPhoneActivity.class);
                startActivity(phoneIntent);
                break;
            case R.id.tv_add:
                // The request goes out first and the dialog is shown right after; both reply paths
                // for code 52 dismiss it if it is showing.
                ApiClient.getCancelReasons(this,ApiConfig.CANCEL_REASON,this);
                loadingDialog = DialogHelper.createLoadingDialog(this, R.layout.dialog_loading);
                loadingDialog.show();
                VdsAgent.showDialog(loadingDialog);
                break;
        }
    }
}
