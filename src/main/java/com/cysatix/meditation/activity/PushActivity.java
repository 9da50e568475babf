/*
 * Settings screen with one push-notification switch kept in shared preferences under
 * "hl_pushSwitch": 1 stands for on and 2 for off, and any stored value other than 1 shows the
 * switch unchecked.
 */
package com.cysatix.meditation.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

import unnamed.SharedPrefsHelper;

public class PushActivity extends BaseActivity {
    public CheckBox pushSwitch;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_push_service);
    }

    @Override
    public void initViews() {
        findViewById(R.id.btn_backward).setOnClickListener(this);
        pushSwitch=findViewById(R.id.sw_push_service);

    }

    @Override
    public void initData() {
        int sw= SharedPrefsHelper.getInt(this,"hl_pushSwitch");
        pushSwitch.setChecked(sw==1);
        // Attached after setChecked, so the initial state is not written back; each later toggle
        // stores 1 or 2 at once.
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                SharedPrefsHelper.putInt(PushActivity.this,"hl_pushSwitch",isChecked?1:2);

            }
        });

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.btn_backward:
                finish();
                break;
        }
    }
    @Override
    public void onRelease() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

}
