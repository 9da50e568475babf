/*
 * Settings screen that opens sub-screens for feedback, account binding, profile data and push
 * settings, and handles logout. It registers a receiver in setLayout and unregisters it in
 * onRelease, so those two hooks must run as a pair. Logout sends a LOGIN_OUT broadcast and
 * finishes, and a FINISH_SETTING broadcast also closes the screen.
 */
package com.cysatix.meditation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

public class SettingActivity extends BaseActivity {

    /**
     * Reused for each navigation intent built in onClick.
     */
    public Intent it;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_setting);

        //注册关闭设置页广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FINISH_SETTING");
        // Registered here and unregistered in onRelease; the receiver finishes this activity when
        // FINISH_SETTING arrives.
        registerReceiver(logoutReceiver, intentFilter);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onRelease() {
        // Must match the registration in setLayout, since unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public void initViews() {
        //意见反馈
        findViewById(R.id.tv_advice).setOnClickListener(this);
        //账户绑定
        findViewById(R.id.tv_account_bind).setOnClickListener(this);
        //资料管理
        findViewById(R.id.tv_information).setOnClickListener(this);
        //返回
        findViewById(R.id.iv_back).setOnClickListener(this);
        //退出当前账号
        findViewById(R.id.tv_logout).setOnClickListener(this);
        //推送管理
        findViewById(R.id.tv_push).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each row opens its own screen; only back and logout close this one.
        switch (v.getId()) {

            case R.id.tv_advice: {
                it = new Intent(SettingActivity.this, AdviceActivity.class);
                startActivity(it);
                break;
            }

            case R.id.tv_account_bind: {
                it = new Intent(SettingActivity.this, AccountBindActivity.class);
                startActivity(it);
                break;
            }

            case R.id.tv_information: {
                it = new Intent(SettingActivity.this, PersonDataActivity.class);
                startActivity(it);
                break;
            }

            case R.id.iv_back: {
                finish();
                break;
            }

            case R.id.tv_logout: {
                //发送注销广播
                Intent intent = new Intent().setAction("LOGIN_OUT");
                // The broadcast notifies whatever listens for LOGIN_OUT, and then this screen
                // closes itself.
                sendBroadcast(intent);

                finish();

                break;
            }

            case R.id.tv_push: {
                it = new Intent(SettingActivity.this, PushActivity.class);
                startActivity(it);
                break;
            }
        }
    }

    /**
     * "设置页"销毁广播
     */
    public BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent != null) {
                String action = intent.getAction();

                // Only the FINISH_SETTING action closes the screen; a null intent is skipped.
                if (action.equals("FINISH_SETTING")) {
                    finish();
                }
            }
        }
    };
}
