/*
 * Shows search results for one keyword in a two-column grid and loads them page by page, with
 * replies handled under request code 56. onCreate does the setup itself: it inflates the root
 * view, binds the views, builds the adapter and sends the first request for page 1, and
 * onCreateView only hands back that view. Pull-to-refresh restarts at page 1 and the load-more
 * footer asks for the next page. Each path sets loadState before it sends its request, so the
 * shared success and failure handlers know how to treat searchResults and page. Tapping a result
 * saves it to the search history and opens the sound detail screen.
 */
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
import com.cysatix.meditation.activity.SoundDetailActivity;
import com.cysatix.meditation.bean.SearchData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseQuickAdapter;
import unnamed.GridSpacingItemDecoration;
import unnamed.OnItemClickListener;
import unnamed.RequestCallback;
import unnamed.SearchRecordHelper;
import unnamed.SearchResultAdapter;
import unnamed.ApiCallback;
import unnamed.ApiClient;

/**
 * Lists search results for one keyword in a two-column grid, 20 items per page. loadState records
 * which path sent the pending request, so onReqSuccess knows whether to clear, append or finish a
 * load-more.
 */
@Instrumented
public class SearchSoundFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RequestCallback, ApiCallback {
    /**
     * Overwritten with getActivity() in onCreate, so the value passed to the constructor is only
     * used until then.
     */
    public Activity activity;
    public SearchResultAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView emptyView;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public View rootView;

    /**
     * The adapter is built on this same list instance, so it is changed in place with clear and
     * addAll; assigning a new list would cut the adapter off from later results.
     */
    public List<SearchData> searchResults = new ArrayList<>();
    public String keyword;
    //loadState: 0:初次打开fragment onCreate, 1:刷新 onRefresh, 2:加载 onLoadMore
    public int loadState = 0;
    /**
     * 1-based number of the page most recently requested.
     */
    public int page = 1;

    /**
     * Keeps the host activity and keyword for later requests. A fragment the system recreates
     * through the no-argument constructor takes them from its host and saved state in onCreate.
     */
    public SearchSoundFragment(Activity activity, String keyword) {
        super();
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override
    public void onRefresh() {
        // State 1 makes onReqSuccess clear the old results before it adds page 1.
        loadState = 1;
        page = 1;
        // The page size of 20 must match the 20 that onReqSuccess checks to decide whether another
        // page exists.
        ApiClient.search(activity,                  keyword,                 3,                  page,                 20,                  this);
        // A short earlier page may have turned load-more off, so it is turned back on here; if the
        // new page 1 is also short, onReqSuccess turns it off again.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        loadState = 2;
        // Pre-increment: with page at 1 this requests page 2 and leaves page at 2 (1 again if it fails).
        ApiClient.search(activity,                  keyword,                 3,                  ++page,                 20,                  this);
    }

    @Override
    public void onReqFailed(int requestCode, String responseString) {
        // Ends the same loading states as a successful reply, so the spinner, the refresh
        // indicator and the footer never stay stuck.
        if (requestCode == 56) {
            progressBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(progressBar, View.GONE);
            refreshLayout.setRefreshing(false);
            adapter.getLoadMoreModule().loadMoreComplete();
            // Takes back the pre-increment so the next load-more asks for the same page again:
            // with page 2 loaded, a failed request for page 3 sets page back to 2, and the next
            // scroll asks for 3 again.
            if (loadState == 2) page--;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment the system recreates comes back through the no-argument constructor.
        outState.putString("keyword", keyword);
    }

    @Override
    public void onReqSuccess(int requestCode, Object responseObject) {
        switch (requestCode) {
            // 56 is the only request code handled here; onReqFailed ends the same loading states.
            case 56:
                try {
                    progressBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                    // Only a refresh clears the list; the first load starts from an empty list,
                    // and load-more adds to what is already there.
                    if (loadState == 1) {
                        searchResults.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    // The spinner is hidden before parsing. A JSONException leaves searchResults
                    // unchanged and only ends the load-more footer.
                    JSONObject jsonRoot = new JSONObject(responseObject.toString());
                    String metaObj = jsonRoot.getString("meta");
                    String dataObj = jsonRoot.getString("data");
                    // The items sit at data.list in the reply; getString throws JSONException when
                    // a key is missing, and the catch below handles that.
                    String listObj = new JSONObject(dataObj).getString("list");
                    // Gson returns null when the JSON text is the literal null, which is why the
                    // checks below test for null as well as for size.
                    List<SearchData> searchList = new Gson().fromJson(listObj, new TypeToken<List<SearchData>>(){}.getType());

                    if (searchList!=null && searchList.size()>0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                            // The empty-result image shows only on the first load or a refresh; an
                            // empty load-more page keeps the results already shown.
                            if (loadState == 0 || loadState == 1) {
                            // 初次打开或者刷新时显示空结果提示
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                            // 加载更多时无提示
                                emptyView.setVisibility(View.GONE);
                            }
                    }
                    //loadMore
                    if (searchList == null || searchList.size() < 20) {
                        // A page with fewer than 20 items is treated as the last page: for
                        // example, 13 items turns load-more off for good until the next refresh.
                        adapter.getLoadMoreModule().setEnableLoadMore(false);
                    }
                    if (loadState == 2) {
                        adapter.getLoadMoreModule().loadMoreComplete();
                    }
                    if (searchList != null && searchList.size() > 0) {
                        searchResults.addAll(searchList);
                    }
                    // Redraws the whole grid after any change to searchResults, whether it was
                    // cleared, added to or left as it was.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
                break;
        }
    }

    public void initAdapter() {
        // The adapter displays searchResults itself, so changes to that list show after a notify
        // call.
        adapter = new SearchResultAdapter(R.layout.item_search_sound, searchResults);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        // This has to come before setAdapter, because RecyclerView throws if stable ids are
        // changed once the adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(activity, 0, 0, 24, 24));
        // Footer load requests come back to this fragment's onLoadMore.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The position is used as an index into searchResults; the course id is saved with
                // the keyword before the detail screen opens.
                SearchRecordHelper.saveRecord(searchResults.get(position).getCourse().getId(), keyword);

                Intent intent = new Intent(activity, SoundDetailActivity.class);
                intent.putExtra("id", searchResults.get(position).getCourse().getId());
                // The id and bg_color extras are the same pair that MusicService.openPlayerScreen
                // passes when it reopens SoundDetailActivity.
                intent.putExtra("bg_color", searchResults.get(position).getCourse().getBg_color());
                activity.startActivity(intent);
            }
        });
    }

    public void bindViews() {
        // The views are looked up in rootView, so this must run after inflation in onCreate and
        // before initAdapter, which uses recyclerView.
        recyclerView = rootView.findViewById(R.id.sound_recyclerview);
        refreshLayout = rootView.findViewById(R.id.srl_sound_refresh);
        progressBar = rootView.findViewById(R.id.progress_bar);
        emptyView = rootView.findViewById(R.id.iv_empty);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Takes back the keyword stored in onSaveInstanceState; on first creation the keyword from
        // the constructor stays.
        if (savedInstanceState != null) keyword = savedInstanceState.getString("keyword");
        // Inflated with no parent here rather than in onCreateView, so the views exist before the
        // first request is sent.
        rootView = View.inflate(activity, R.layout.fragment_search_audio, null);
        this.bindViews();
        this.initAdapter();

        // The first request runs with loadState 0, so its reply adds to the empty list and can
        // show the empty-result image.
        ApiClient.search(activity,                  keyword,                 3,                  1,                 20,                  this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands back the view built in onCreate; nothing is inflated here.
        return rootView;
    }

    /**
     * The system uses this constructor when it recreates the fragment; the keyword then comes from
     * the saved state.
     */
    public SearchSoundFragment() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This and the lifecycle overrides below only call super and then pass the event to the
        // VdsAgent tracking SDK.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
