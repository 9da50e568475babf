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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.MeditationDetailActivity;
import com.cysatix.meditation.activity.SleepStoryDetailActivity;
import com.cysatix.meditation.activity.SoundDetailActivity;
import com.cysatix.meditation.bean.SearchData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.BaseQuickAdapter;
import unnamed.OnItemClickListener;
import unnamed.RequestCallback;
import unnamed.SearchAllAdapter;
import unnamed.SearchRecordHelper;

/**
 * 搜索所有结果
 */
@Instrumented
public class SearchAllFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RequestCallback, ApiCallback {

    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public Activity activity;
    public RecyclerView recyclerView;
    public ImageView emptyView;
    public ProgressBar progressBar;

    public SearchAllAdapter adapter;

    //RecyclerView load more相关
    public int loadMode = 0; // 加载模式 0-初始加载 1-下拉刷新 2-加载更多
    public int page = 1; // 页码
    public List<SearchData> results;
    public String keyword;

    /**
     * results is the list the caller passes in and is used directly as the adapter's data. A
     * fragment the system recreates gets back the rows it showed from its saved state.
     */
    public SearchAllFragment(Activity currentActivity, List<SearchData> list, String queryKeyword) {
        activity = currentActivity;
        results = list;
        keyword = queryKeyword;
    }

    public SearchAllFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword");
            results = new Gson().fromJson(savedInstanceState.getString("results"), new TypeToken<List<SearchData>>(){}.getType());
        }

        rootView = View.inflate(activity, R.layout.fragment_search_all, null);
        initViews();
        setupList();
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
        // A result list that is already empty shows the empty image at once, because this fragment
        // does not send an initial request of its own.
        if(results.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter = new SearchAllAdapter(R.layout.item_search_all, results);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Fewer than 20 preloaded results means the whole first page has arrived, so load-more
        // starts disabled.
        if(results.size() < 20) {
            adapter.getLoadMoreModule().setEnableLoadMore(false);
        }

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The type of the first column decides which detail screen opens: 1 meditation, 3
                // sound, 4 sleep story. For any other type, or when there are no columns, no
                // screen opens but the record is still saved.
                SearchData.SearchColumn[] columns = results.get(position).getColumns();
                if(columns != null && columns.length > 0) {
                    int columnType = columns[0].getType();
                    if(columnType == 1) { // 冥想课
                        Intent intent = new Intent(activity, MeditationDetailActivity.class);
                        intent.putExtra("id", results.get(position).getCourse().getId());
                        activity.startActivity(intent);
                    } else if(columnType == 3) { // 声音
                        Intent intent = new Intent(activity, SoundDetailActivity.class);
                        intent.putExtra("id", results.get(position).getCourse().getId());
                        intent.putExtra("bg_color", results.get(position).getCourse().getBg_color());
                        activity.startActivity(intent);
                    } else if(columnType == 4) { // 睡眠课
                        Intent intent = new Intent(activity, SleepStoryDetailActivity.class);
                        intent.putExtra("id", results.get(position).getCourse().getId());
                        activity.startActivity(intent);
                    }
                }
                // 保存查询历史
                SearchRecordHelper.saveRecord(results.get(position).getCourse().getId(), keyword);
            }
        });
    }

    /**
     * 初始化各控件
     */
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.search_all_recyclerView);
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
        outState.putString("results", new Gson().toJson(results));
    }

    @Override
    public void onReqSuccess(int reqType, Object data) {
        // 56 is the request type of the search call, and it is shared by all three search
        // fragments.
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
                    // An empty page shows the empty image only on the initial load or on a
                    // refresh. During load-more the earlier results remain on screen, so the image
                    // is hidden instead.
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
        // The category argument 0 makes this an all-categories search, and it must match the 0
        // used by onLoadMore so that pages come from the same result set.
        ApiClient.search(activity, keyword, 0, 1, 20, this);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        loadMode = 2;
        ApiClient.search(activity, keyword, 0, ++page, 20, this);
    }
}
