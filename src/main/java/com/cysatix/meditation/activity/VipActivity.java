/*
 * Loads the plans into a JSON array and draws one row per plan, highlighting the chosen index. Buy
 * sends an order for the chosen plan's id, and the order reply starts WechatPay.pay with the
 * server's notify url. A completed payment asks the server to confirm the order. Each reply passes
 * through onReqSuccess, which drops unparsable bodies, routes a non-200 meta to onReqFailed, and
 * branches on the request code: 70 for plans, 71 for the order and 72 for the confirmation.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Meta;
import com.cysatix.meditation.bean.OrderMsg;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.WechatPay;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.SharedPrefsHelper;

/**
 * The membership purchase: the plans from the server, an order for the chosen one, payment
 * through WeChat Pay, then the server's word that the order is paid. Only then does the screen
 * store the member, send "Dialog_PAY_RESULT" and return result 100.
 */
public class VipActivity extends BaseActivity {

    public LinearLayout planList;
    public TextView buyButton;
    /**
     * Starts empty, so the buy guard and showPlans work before the plans arrive.
     */
    public JSONArray plans = new JSONArray();
    /**
     * Index into plans of the highlighted plan; the first plan is chosen by default.
     */
    public int chosen = 0;
    public OrderMsg order;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_vip);
    }

    @Override
    void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        planList = findViewById(R.id.ll_plans);
        buyButton = findViewById(R.id.tv_buy);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ApiClient.getVipPlans(this, ApiConfig.VIP_PLANS, this);
    }

    private void showPlans() {
        // Rows are rebuilt from scratch on each call, so a tap on a row redraws every row with the
        // new highlight.
        planList.removeAllViews();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.optJSONObject(i);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_plan, planList, false);
            // optString gives an empty string for a missing title or price, so the row still
            // shows.
            row.setText(plan.optString("title") + "  ¥" + plan.optString("price"));
            row.setBackgroundColor(Color.parseColor(i == chosen ? "#066626" : "#24452A"));
            // A final copy of i for the click lambda, which cannot capture the changing loop
            // variable.
            int index = i;
            row.setOnClickListener(v -> {
                chosen = index;
                showPlans();
            });
            planList.addView(row);
        }
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        JSONObject body;
        Meta meta;
        try {
            body = new JSONObject(response.toString());
            meta = new Gson().fromJson(body.getString("meta"), Meta.class);
        } catch (JSONException e) {
            // An unparsable body is dropped without a message.
            return;
        }
        if (meta.getCode() != 200) {
            onReqFailed(requestCode, meta.getMessage());
            return;
        }
        switch (requestCode) {
            case 70:
                // A missing or non-array data leaves an empty plan list rather than null.
                plans = body.optJSONArray("data") != null ? body.optJSONArray("data") : new JSONArray();
                showPlans();
                break;
            case 71:
                // The order is kept in a field so the payment callback can read its order code.
                order = new Gson().fromJson(body.optString("data"), OrderMsg.class);
                WechatPay.pay(order, ApiConfig.url(ApiConfig.PAY_NOTIFY), paid -> {
                    if (paid) {
                        // Only a server-confirmed order reaches case 72; an unfinished payment
                        // shows a toast and stays on this screen.
                        ApiClient.confirmVipOrder(this, order.getOrder_code(), this);
                    } else {
                        onReqFailed(71, "支付未完成");
                    }
                });
                break;
            case 72:
                // The confirmation's data replaces the login stored under UserloginMsg.
                SharedPrefsHelper.putString(this, "UserloginMsg", body.optString("data"));
                sendBroadcast(new Intent().setAction("Dialog_PAY_RESULT"));
                Toast.makeText(this, "开通成功", Toast.LENGTH_SHORT).show();
                // Result code 100 is what SleepStoryDetailActivity checks to unlock and play.
                setResult(100);
                finish();
                break;
        }
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_buy && chosen < plans.length()) {
            ApiClient.createVipOrder(this, plans.optJSONObject(chosen).optInt("id"), this);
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
