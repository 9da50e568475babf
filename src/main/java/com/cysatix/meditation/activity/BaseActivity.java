/*
 * Base class for the app's screens. On create it sets the status bar colour, loads the saved login
 * user from the JSON stored under "UserloginMsg", publishes it through User.setUser, and then
 * calls setLayout, initViews and initData in that order. onDestroy, onPause and onResume call
 * onRelease, onPaused and onResumed after the platform method; onResume reloads the user first, so
 * subclasses see the latest saved login. The request callbacks are empty defaults for subclasses
 * to override.
 */
package com.cysatix.meditation.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaeger.library.StatusBarUtil;
import com.cysatix.meditation.bean.User;

import unnamed.ApiCallback;
import unnamed.SharedPrefsHelper;

public abstract class BaseActivity extends Activity implements View.OnClickListener, ApiCallback {

    public User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置状态栏颜色
        StatusBarUtil.setColor(this, Color.parseColor("#1C351F"), 0);

        Gson gson = new Gson();
        String json = SharedPrefsHelper.getString(this, "UserloginMsg");
        // Gson returns null when nothing is stored, so user can be null for a logged-out session.
        user = gson.fromJson(json, User.class);
        User.setUser(user);


        // setLayout must call setContentView before initViews looks up views, or findViewById
        // returns null.
        setLayout();
        initViews();
        initData();
    }
    @Override
    public void onReqFailed(int requestCode, String msg) {}

    @Override
    public void onReqSuccess(int requestCode, Object response) {}

    public abstract void setLayout();

    public abstract void onRelease();

    public abstract void onPaused();

    public abstract void onResumed();

    abstract void initViews();

    public abstract void initData();



    @Override
    public void onDestroy() {
        super.onDestroy();
        onRelease();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        Gson gson = new Gson();
        String json = SharedPrefsHelper.getString(this, "UserloginMsg");
        user = gson.fromJson(json, User.class);
        User.setUser(user);
        onResumed();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

}
