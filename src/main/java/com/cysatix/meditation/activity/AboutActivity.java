/*
 * Shows an about screen with a version label and three rows, each opening WebActivity with a
 * different agreement value under the "hl_agreement" extra; the back arrow closes the screen.
 * initViews registers the activity as click listener for all four views, and onClick dispatches on
 * the view id. BaseActivity runs initViews before initData, so versionText is bound before the
 * version is written into it.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

import unnamed.ApiConfig;

/**
 * description:关于我们页面
 */
public class AboutActivity extends BaseActivity {

    /**
     * Reused by every row click; each click replaces it with a new intent before starting
     * WebActivity.
     */
    public Intent intent;

    // 版本号
    public TextView versionText;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_about);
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

    @Override
    public void initViews() {
        versionText = findViewById(R.id.tv_version);

        findViewById(R.id.rl_user_rule).setOnClickListener(this);
        findViewById(R.id.rl_privacy_rule).setOnClickListener(this);
        findViewById(R.id.rl_rule).setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The version label is a literal, not read from the installed package, so it changes only
        // when this line does.
        versionText.setText("v1.2.5");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each row differs only in the ApiConfig value it passes, so WebActivity decides what to
        // load from that one extra.
        switch (v.getId()) {
            case R.id.rl_user_rule:
                intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("hl_agreement", ApiConfig.USER_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.rl_privacy_rule:
                intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("hl_agreement", ApiConfig.PRIVACY_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.rl_rule:
                intent = new Intent(AboutActivity.this, WebActivity.class);
                intent.putExtra("hl_agreement", ApiConfig.RULE_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }
}
