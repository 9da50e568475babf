package com.cysatix.meditation.fragment.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.MeditationDetailActivity;
import com.cysatix.meditation.bean.SearchData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.BaseQuickAdapter;
import unnamed.GridSpacingItemDecoration;
import unnamed.OnItemClickListener;
import unnamed.RequestCallback;
import unnamed.SearchMeditationAdapter;
import unnamed.SearchRecordHelper;

/**
 * 课程列表
 */
@Instrumented
public class SearchMeditationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RequestCallback, ApiCallback {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public Activity activity;
    public ImageView emptyView;
    public RecyclerView recyclerView;
    public SearchMeditationAdapter adapter;
    public List<SearchData> results = new ArrayList<>();
    public String keyword;

    //RecyclerView load more相关
    public int loadMode = 0; // 加载模式 0-初始加载 1-下拉刷新 2-加载更多
    public int page = 1; // 页码

    /**
     * The keyword is kept in a field and reused by every page request. The no-argument constructor
     * leaves it and the activity null.
     */
    public SearchMeditationFragment(Activity currentActivity, String queryKeyword) {
        activity = currentActivity;
        keyword = queryKeyword;
    }

    public SearchMeditationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (savedInstanceState != null) keyword = savedInstanceState.getString("keyword");

        rootView = View.inflate(activity, R.layout.fragment_search_meditation, null);
        initViews();
        setupList();

        // Category 1 is used for meditation courses. The same value must be passed by onRefresh
        // and onLoadMore so that paging stays within one result set.
        ApiClient.search(activity, keyword, 1, 1, 20, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);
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

    public void setupList() {
        adapter = new SearchMeditationAdapter(R.layout.item_search_meditation, results);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Grid of two columns with spacing set by the decoration. The decoration is added once in
        // onCreate, so it is not stacked on repeated view creation.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity, 0, 0, 24, 24));
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // 保存查询历史
                SearchRecordHelper.saveRecord(results.get(position).getCourse().getId(), keyword);

                Intent intent = new Intent(activity, MeditationDetailActivity.class);
                intent.putExtra("id", results.get(position).getCourse().getId());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 初始化各控件
     */
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.search_meditation_recyclerView);
        refreshLayout = rootView.findViewById(R.id.search_all_refresh_layout);
        progressBar = rootView.findViewById(R.id.search_all_progressbar);
        emptyView = rootView.findViewById(R.id.search_list_empty_iv);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onReqFailed(int reqType, String msg) {
        if (reqType == 56) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
            refreshLayout.setRefreshing(false);
            adapter.getLoadMoreModule().loadMoreComplete();
            if (loadMode == 2) page--;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment the system recreates comes back through the no-argument constructor.
        outState.putString("keyword", keyword);
    }

    @Override
    public void onReqSuccess(int reqType, Object data) {
        if (reqType == 56) {
            try {
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                if(loadMode == 1) { // 下拉刷新
                    results.clear();
                    refreshLayout.setRefreshing(false);
                }
                JSONObject object = new JSONObject(data.toString());
                String meta = object.getString("meta");
                String dataObj = object.getString("data");

                JSONObject dataJson = new JSONObject(dataObj);
                String dataList = dataJson.getString("list");

                Gson gson = new Gson();
                List<SearchData> list = gson.fromJson(dataList, new TypeToken<List<SearchData>>(){}.getType());

                // 空数据界面
                if(list != null && list.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    // The empty image appears only when the first page or a refreshed page comes
                    // back empty. An empty later page leaves the loaded results visible.
                    if(loadMode == 0 || loadMode == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                // list为空，或元素小于20，说明没有更多数据了
                if(list == null || list.size() < 20) {
                    adapter.getLoadMoreModule().setEnableLoadMore(false);
                }

                if(loadMode == 2) {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
                if(list != null && list.size() > 0) {
                    results.addAll(list);
                }

                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        loadMode = 1;
        page = 1;
        ApiClient.search(activity, keyword, 1, 1, 20, this);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        loadMode = 2;
        // The page number is increased before the request; onReqFailed rolls it back.
        ApiClient.search(activity, keyword, 1, ++page, 20, this);
    }
}
