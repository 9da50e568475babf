package com.cysatix.meditation.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.v2.KeepBean_v2;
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
 * My favourites: the courses the user follows and the lessons the user collected, as the server
 * holds them.
 */
public class KeepActivity extends BaseActivity {

    public final List<KeepBean_v2> favorites = new ArrayList<>();
    public RecyclerView list;
    public TextView emptyText;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_list);
    }

    @Override
    void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        emptyText = findViewById(R.id.empty_tips);
        list = findViewById(R.id.record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new ItemAdapter<KeepBean_v2>(this, R.layout.item_row, favorites) {
            @Override
            protected void bind(BaseQuickAdapter.Holder holder, KeepBean_v2 keep, int position) {
                holder.setText(R.id.item_title, keep.getData().getTitle());
                holder.setText(R.id.item_subtitle, "course".equals(keep.getType()) ? "课程" : "课时");
                ImageLoader.loadRounded(context, keep.getData().getImg(), holder.<ImageView>get(R.id.item_image), 8f);
            }
        });
    }

    @Override
    public void initData() {
        ApiClient.getFavorites(this, ApiConfig.FAVORITES, this);
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        try {
            String data = new JSONObject(response.toString()).getString("data");
            List<KeepBean_v2> items = new Gson().fromJson(data, new TypeToken<List<KeepBean_v2>>() {
            }.getType());
            favorites.clear();
            if (items != null) {
                favorites.addAll(items);
            }
            list.getAdapter().notifyDataSetChanged();
            emptyText.setVisibility(favorites.isEmpty() ? View.VISIBLE : View.GONE);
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
