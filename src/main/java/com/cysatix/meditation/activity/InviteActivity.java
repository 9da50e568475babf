package com.cysatix.meditation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.InviteBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BaseQuickAdapter;
import unnamed.ImageLoader;
import unnamed.ItemAdapter;

/**
 * My invitations: the friends the user invited and the reward each brought, as the server holds
 * them.
 */
public class InviteActivity extends BaseActivity {

    public final List<InviteBean> invites = new ArrayList<>();
    public RecyclerView list;
    public TextView emptyText;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_list);
    }

    @Override
    void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
        emptyText = findViewById(R.id.empty_tips);
        list = findViewById(R.id.record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ItemAdapter<InviteBean>(this, R.layout.item_row, invites) {
            @Override
            protected void bind(BaseQuickAdapter.Holder holder, InviteBean invite, int position) {
                holder.setText(R.id.item_title, invite.getInvitee_nick_name());
                holder.setText(R.id.item_subtitle, invite.getAward_title() + " · " + invite.getWarad_days() + "天");
                ImageLoader.loadRounded(context, invite.getInvitee_avatar(), holder.<ImageView>get(R.id.item_image), 8f);
            }
        });
    }

    @Override
    public void initData() {
        ApiClient.getInvites(this, ApiConfig.INVITES, this);
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        try {
            String data = new JSONObject(response.toString()).getString("data");
            List<InviteBean> items = new Gson().fromJson(data, new TypeToken<List<InviteBean>>() {
            }.getType());
            invites.clear();
            if (items != null) {
                invites.addAll(items);
            }
            list.getAdapter().notifyDataSetChanged();
            emptyText.setVisibility(invites.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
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
