/*
 * Shows relax sounds in a two-column grid, loaded from ApiClient.requestSounds in pages of 20.
 * Requests start from loadSounds for the first page, onRefresh for pull-to-refresh and onLoadMore
 * at the end of the list. Each records its kind in loadMode, and the response callbacks read it to
 * clear the list on refresh, finish the load-more spinner on paging, or step pageNumber back after
 * a failed page. Tapping an item opens SoundDetailActivity with the sound's id and background
 * colour.
 */
package com.cysatix.meditation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.SoundDetailActivity;
import com.cysatix.meditation.bean.Sound;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BaseQuickAdapter;
import unnamed.GridSpacingItemDecoration;
import unnamed.RequestCallback;
import unnamed.SoundAdapter;

/**
 * 放松-声音
 */
public class RelaxSoundFrament extends Fragment implements RequestCallback, ApiCallback, SwipeRefreshLayout.OnRefreshListener {
    public View rootView;
    public Activity activity;
    public SoundAdapter adapter;
    /**
     * Written before each request and not reset afterwards; the first load leaves it at 0, so that
     * page is appended without clearing.
     */
    public int loadMode = 0;//0-默认  1-下拉刷新  2-上拉加载
    /**
     * Last page asked for; refresh sets it to 1 and each load-more adds one.
     */
    public int pageNumber = 1;//当前页数
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter; responses append to it and openDetail reads from it by
     * adapter position.
     */
    public List<Sound> sounds = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        rootView = View.inflate(activity, R.layout.fragment_relax_list, null);
        initViews();
        loadSounds();
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        adapter = new SoundAdapter(R.layout.item_sound, sounds);
        // Has to precede setAdapter, since RecyclerView refuses this change once the adapter has
        // observers.
        adapter.setHasStableIds(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity, 0, 0, 24, 24));
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With stable IDs, notifyDataSetChanged can play change animations; disabling them and
        // zeroing the change duration keeps page updates from animating.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter,View view,int position) ->


        {
            openDetail(adapter, view, position);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    public void loadSounds() {
        sounds.clear();
        // Requests page 1 with 20 items; pageNumber keeps its starting value 1.
        ApiClient.requestSounds(activity, ApiConfig.soundUrl, 1, 20, this);
    }

    @Override
    public void onLoadMore() {
        // Called by the adapter's load-more module; e.g. from pageNumber 1 the request is for page
        // 2.
        loadMode = 2;
        pageNumber++;
        ApiClient.requestSounds(activity, ApiConfig.soundUrl, pageNumber, 20, this);
    }

    @Override
    public void onRefresh() {
        loadMode = 1;
        pageNumber = 1;
        ApiClient.requestSounds(activity, ApiConfig.soundUrl, 1, 20, this);
        // Turns paging back on, since an empty page earlier may have disabled it.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        // Only responses tagged 9 belong to this list; other codes are ignored.
        if (requestCode == 9) {
            Log.i("zenlab", "sound_onReqSuccess:" + response);
            try {
                // A refresh replaces the list: it is cleared first and the pull spinner stopped
                // before parsing.
                if (loadMode == 1) {
                    // 删除所有数据
                    sounds.clear();
                    //刷新下拉状态
                    refreshLayout.setRefreshing(false);
                }
                // Expected shape: an object whose "data" holds an object whose "list" is the sound
                // array, parsed by Gson into Sound items.
                JSONObject jsonObject = new JSONObject(response.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String list = dataObject.getString("list");
                List<Sound> soundsTemp = new Gson().fromJson(list, new TypeToken<List<Sound>>() {
                }.getType());
                // A null or empty page marks the end, so load-more is disabled until the next
                // refresh.
                if (soundsTemp == null || soundsTemp.size() <= 0) {
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    if (loadMode == 2) {//加载更多
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                    sounds.addAll(soundsTemp);
                }
                // Runs for each handled response that parses, so a refresh that returns nothing
                // still shows the cleared list.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // Parse failures are only logged; the list keeps whatever it held after any
                // refresh clearing above.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        if (requestCode == 9) {
            Log.i("zenlab", "sound_onReqFailed:" + msg);
            refreshLayout.setRefreshing(false);
            adapter.getLoadMoreModule().loadMoreComplete();
            // Reverses the increment in onLoadMore so a retry asks for the same page; failing on
            // page 4 sets pageNumber back to 3.
            if (loadMode == 2) pageNumber--;
        }
    }

    public void initViews() {
        recyclerView = rootView.findViewById(R.id.relax_list);
        refreshLayout = rootView.findViewById(R.id.relax_refresh);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 进入详情页
     */
    private void openDetail(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Intent intent;
        intent = new Intent(activity, SoundDetailActivity.class);
        // position indexes sounds directly, so it depends on the adapter showing that list in
        // order; the background colour travels with the id.
        intent.putExtra("id", sounds.get(position).getId());
        intent.putExtra("bg_color", sounds.get(position).getBg_color());
        activity.startActivity(intent);
    }
}
