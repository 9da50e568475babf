/*
 * Searches sleep stories for a keyword and shows them in a two-column grid, with pull-to-refresh,
 * paged load-more, and a tap that saves search history and opens the story's detail screen.
 * onCreate builds the view, wires the adapter, then sends the first search with type argument 4.
 * Responses of request type 56 go to onReqSuccess and onReqFailed, which use loadMode and page to
 * decide whether to clear, append, show the empty image or stop load-more. results is the single
 * list shared by the adapter, the click handler and those handlers, so it is changed in place and
 * then followed by notifyDataSetChanged.
 */
package com.cysatix.meditation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.MeditationDetailActivity;
import com.cysatix.meditation.bean.Column;
import com.cysatix.meditation.bean.Meditation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BaseQuickAdapter;
import unnamed.GridSpacingItemDecoration;
import unnamed.MeditationAdapter;
import unnamed.OnItemClickListener;
import unnamed.RequestCallback;

/**
 * 主题下的内容列表
 */
@SuppressLint({"NewApi", "ValidFragment"})
@Instrumented
public class ThinkItemFragment extends Fragment implements ApiCallback, SwipeRefreshLayout.OnRefreshListener, RequestCallback {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public Activity activity;
    public Column column;
    public RecyclerView recyclerView;
    public MeditationAdapter adapter;
    public List<Meditation> meditations = new ArrayList<>(); // 列表数据
    // loadMode is set just before each request and read in onReqSuccess, so a response is handled
    // according to the most recent request, not the one it answers.
    public int loadMode = 0; // 加载模式 0-初始加载 1-下拉刷新 2-加载更多
    public int page = 1; // 页码

    public ThinkItemFragment() {}

    // Activity and column are kept in fields; the activity is overwritten by getActivity() in
    // onCreate, and a fragment the system recreates takes the column from its saved state.
    public ThinkItemFragment(Activity currentActivity, Column themeColumn) {
        activity = currentActivity;
        column = themeColumn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        if (savedInstanceState != null) column = (Column) savedInstanceState.getSerializable("column");
        rootView = View.inflate(activity, R.layout.fragment_think_item, null);
        initViews();
        loadColumnMeditations();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);

        adapter = new MeditationAdapter(R.layout.item_meditation, meditations);
        adapter.setHasStableIds(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity, 0, 0, 24, 24));

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // 防止item更新时闪烁
        recyclerView.getItemAnimator().setChangeDuration(0);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(activity, MeditationDetailActivity.class);
                intent.putExtra("id", meditations.get(position).getId());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    public void loadColumnMeditations() {
        if (column != null) {
            ApiClient.getMeditationList(activity, ApiConfig.MEDITATION_LIST, column.getId(), 1, 20, this);
        }
    }

    /**
     * 初始化各控件
     */
    public final void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refreshLayout = rootView.findViewById(R.id.search_all_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onReqSuccess(int reqType, Object data) {
        if (reqType == 13) {
            Log.i("zenstudio", "think_list_onReqSuccess:" + data);
            try {
                if(loadMode == 1) {
                    meditations.clear();
                    refreshLayout.setRefreshing(false);
                }
                JSONObject object = new JSONObject(data.toString());
                String meta = object.getString("meta");
                String dataObj = object.getString("data");

                JSONObject dataJson = new JSONObject(dataObj);
                String dataList = dataJson.getString("list");

                Gson gson = new Gson();
                List<Meditation> list = gson.fromJson(dataList, new TypeToken<List<Meditation>>(){}.getType());

                // 判断列表是否有数据，也就是是否需要加载更多
                if(list != null && list.size() > 0) {
                    if(loadMode == 2) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                    meditations.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void onReqFailed(int reqType, String msg) {
        if (reqType == 13) {
            Log.i("zenstudio", "think_list_onReqFailed:" + msg);
            refreshLayout.setRefreshing(false);
            adapter.getLoadMoreModule().loadMoreComplete();
            if (loadMode == 2) page--;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("column", column);
    }

    @Override
    public void onRefresh() {
        loadMode = 1;
        page = 1;
        // Load-more is enabled again because the previous end of the list no longer applies after
        // a refresh.
        ApiClient.getMeditationList(activity, ApiConfig.MEDITATION_LIST, column.getId(), 1, 20, this);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        loadMode = 2;
        // The page number is increased before the request is sent, and a failed request takes it
        // back. Example: after the first load (page 1), the first load-more asks for page 2.
        ApiClient.getMeditationList(activity, ApiConfig.MEDITATION_LIST, column.getId(), ++page, 20, this);
        Log.i("pagecount", "......:"+page);
    }
}
