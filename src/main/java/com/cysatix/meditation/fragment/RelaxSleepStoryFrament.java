/*
 * Shows sleep stories in a two-column grid, loaded from ApiClient.requestSleepStories in pages of
 * 20. Three paths send requests: loadSleeps for the first page, onRefresh for pull-to-refresh and
 * onLoadMore when the list is scrolled to its end. Each path records its kind in loadMode, which
 * the response callbacks read to decide whether to clear the list, stop the spinners or roll back
 * pageNumber. Tapping an item opens SleepStoryDetailActivity with that story's id.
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
import com.cysatix.meditation.activity.SleepStoryDetailActivity;
import com.cysatix.meditation.bean.Sleep;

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
import unnamed.SleepAdapter;

/**
 * 放松-入睡故事
 */
public class RelaxSleepStoryFrament extends Fragment implements RequestCallback, ApiCallback, SwipeRefreshLayout.OnRefreshListener {
    public View rootView;
    public Activity activity;
    public SleepAdapter adapter;
    /**
     * Set before each request and left as it is afterwards; the first load keeps 0, so its page is
     * appended without clearing.
     */
    public int loadMode = 0;//0-默认  1-下拉刷新  2-上拉加载
    /**
     * Last page asked for; after a refresh it is 1, and the next two load-mores ask for pages 2
     * and 3.
     */
    public int pageNumber = 1;//当前页数
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter; responses add to it and openDetail indexes into it by
     * adapter position.
     */
    public List<Sleep> sleeps = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        rootView = View.inflate(activity, R.layout.fragment_relax_list, null);
        initViews();
        loadSleeps();
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        adapter = new SleepAdapter(R.layout.item_sleep, sleeps);
        // Must come before setAdapter, as RecyclerView rejects this change once the adapter has
        // observers.
        adapter.setHasStableIds(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity, 0, 0, 24, 24));
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // With stable IDs, notifyDataSetChanged can animate rows as changes; turning change
        // animations off and zeroing their duration lets each page update redraw in place.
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

    public void loadSleeps() {
        sleeps.clear();
        // Always asks for page 1 with 20 items; pageNumber keeps its starting value 1.
        ApiClient.requestSleepStories(activity, ApiConfig.sleepStoryUrl, 1, 20, this);
    }

    @Override
    public void onLoadMore() {
        // Reached through the adapter's load-more module registered in onCreate; e.g. pageNumber 2
        // becomes 3 and page 3 is requested.
        loadMode = 2;
        pageNumber++;
        ApiClient.requestSleepStories(activity, ApiConfig.sleepStoryUrl, pageNumber, 20, this);
    }

    @Override
    public void onRefresh() {
        loadMode = 1;
        pageNumber = 1;
        ApiClient.requestSleepStories(activity, ApiConfig.sleepStoryUrl, 1, 20, this);
        // Turns paging back on, since an earlier empty page may have switched it off.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        // Only responses tagged 10 are handled here; other codes are ignored.
        if (requestCode == 10) {
            Log.i("zenlab", "sleep_onReqSuccess:" + response);
            try {
                // A refresh replaces the list, so it is cleared before the new page is added and
                // the pull spinner is stopped.
                if (loadMode == 1) {
                    // 删除所有数据
                    sleeps.clear();
                    //刷新下拉状态
                    refreshLayout.setRefreshing(false);
                }
                // Expected shape: an object whose "data" field holds an object whose "list" field
                // is the story array that Gson turns into Sleep items.
                JSONObject jsonObject = new JSONObject(response.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String list = dataObject.getString("list");
                List<Sleep> soundsTemp = new Gson().fromJson(list, new TypeToken<List<Sleep>>() {
                }.getType());
                // A null or empty page means there is nothing further, so load-more stays off
                // until the next refresh.
                if (soundsTemp == null || soundsTemp.size() <= 0) {
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    if (loadMode == 2) {//加载更多
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                    sleeps.addAll(soundsTemp);
                }
                // Runs for every handled response that parses, including empty pages after a
                // refresh cleared the list.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A malformed response is only logged; apart from any refresh clearing above, list
                // and spinners are left as they were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        if (requestCode == 10) {
            Log.i("zenlab", "sleep_onReqFailed:" + msg);
            refreshLayout.setRefreshing(false);
            adapter.getLoadMoreModule().loadMoreComplete();
            // Undoes the increment from onLoadMore so the same page is asked for again; a failed
            // request for page 3 leaves pageNumber at 2.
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
        intent = new Intent(activity, SleepStoryDetailActivity.class);
        // position indexes sleeps directly, so it relies on the adapter showing items in that
        // list's order.
        intent.putExtra("id", sleeps.get(position).getId());
        activity.startActivity(intent);
    }
}
