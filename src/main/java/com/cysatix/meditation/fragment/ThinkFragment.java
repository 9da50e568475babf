/*
 * Builds the meditation page: a search bar plus a tab strip over a pager with one
 * ThinkItemFragment per column. onCreate inflates the view, registers a receiver and asks
 * ApiClient.requestColumns for the columns; onReqSuccess adds an "全部" column at index 0, creates a
 * page for every column and binds the tab strip. The columns and fragments lists share indexes,
 * which the "THINK_COLUMN" broadcast uses to jump to a column by id. The "THINK_SEARCH_POPULAR"
 * broadcast fills popularSearches from a cached JSON string, whose first title becomes the search
 * hint and the default query.
 */
package com.cysatix.meditation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.SearchActivity;
import com.cysatix.meditation.bean.Column;
import com.cysatix.meditation.bean.SearchPopular;
import com.cysatix.meditation.bean.User;
import com.cysatix.meditation.view.CategoryTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.PageTracker;
import unnamed.SearchRecordHelper;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;
import unnamed.ThinkPagerAdapter;

/**
 * 冥想
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class ThinkFragment extends Fragment implements ApiCallback {
    public Activity activity;
    public View rootView;
    public ViewPager viewPager;
    public TextView searchHint;
    public ProgressBar progressBar;
    public CategoryTabStrip tabStrip;
    public ThinkPagerAdapter pagerAdapter;
    // First entry is shown as the search hint and sent as the default query.
    public List<SearchPopular> popularSearches = new ArrayList<>();
    // Columns in pager order; index 0 is the "全部" column added locally, and index j matches
    // fragments at j.
    public List<Column> columns = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        rootView = View.inflate(activity, R.layout.fragment_think, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("THINK_COLUMN");
        intentFilter.addAction("THINK_SEARCH_POPULAR");
        // The receiver field already exists here, being set at construction; it is unregistered in
        // onDestroy.
        activity.registerReceiver(receiver, intentFilter);
        //获取用户信息
        if (user == null) {
            // Rebuilds the logged-in user from the JSON stored under "UserloginMsg" and passes it
            // to User.setUser.
            user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
            User.setUser(user);
        }
        initViews();
        loadColumns();
        // The lists are passed to the adapter while still empty; onReqSuccess fills them later and
        // then notifies the adapter.
        pagerAdapter = new ThinkPagerAdapter(getChildFragmentManager(), fragments, columns);
        viewPager.setAdapter(pagerAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    public final void initViews() {
        tabStrip = rootView.findViewById(R.id.think_tabs);
        viewPager = rootView.findViewById(R.id.think_pager);
        progressBar = rootView.findViewById(R.id.think_progress);
        searchHint = rootView.findViewById(R.id.search_text);
        rootView.findViewById(R.id.search_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                activity.startActivity(intent);
                SearchRecordHelper.recordPage("冥想页");
            }
        });
        rootView.findViewById(R.id.search_hot_word).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // searchHint only ever gets a hint set here, so its text is empty unless typed in,
                // and the query falls back to the first popular title, which is the one shown as
                // the hint.
                if (StringUtil.isEmpty(searchHint.getText().toString())) {//空，则传最热关键字
                    // Without any popular entries SearchActivity opens with no query extra.
                    if (popularSearches.size() > 0) {
                        intent.putExtra("HL_SEARCH_CONTENT", popularSearches.get(0).getTitle());
                    }
                } else {//传输入的关键字
                    intent.putExtra("HL_SEARCH_CONTENT", searchHint.getText().toString());
                }
                activity.startActivity(intent);
                SearchRecordHelper.recordPage("冥想页");
            }
        });
    }

    /**
     * activity之间，viewpager之间进行页面跳转的广播接收器
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                switch (intent.getAction()) {
                    case "THINK_COLUMN"://冥想页面，选择栏目
                        int column_id = intent.getIntExtra("think_item_column", 0);
                        // Needs at least one column beyond the added "全部" one. The loop does not
                        // break, so if several columns share the id the last match wins; the
                        // default 0 matches the "全部" column at index 0.
                        if (columns != null && columns.size() > 1) {
                            for (int j = 0; j < columns.size(); j++) {
                                if (columns.get(j).getId() == column_id) {
                                    viewPager.setCurrentItem(j, false);
                                }
                            }
                        }
                        break;
                    case "THINK_SEARCH_POPULAR": // 冥想页面，搜索关键字
                        // Cached popular-search JSON; when empty nothing changes.
                        String json = ApiConfig.POPULAR_SEARCH_CACHE;
                        if (StringUtil.isEmpty(json)) {
                            break;
                        }
                        List<SearchPopular> popularTemp = new Gson().fromJson(json, new TypeToken<List<SearchPopular>>() {
                        }.getType());
                        if (popularTemp != null && popularTemp.size() > 0) {
                            // Parsed again and appended to the existing entries without clearing,
                            // so repeated broadcasts keep the earlier first entry as the hint.
                            popularSearches.addAll(new Gson().fromJson(json, new TypeToken<List<SearchPopular>>() {
                            }.getType()));
                        }
                        if (popularSearches.size() > 0 && searchHint != null) {
                            searchHint.setHint(popularSearches.get(0).getTitle());
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        // Only the columns response, tagged 12, is handled.
        if (requestCode == 12) {
            progressBar.setVisibility(View.GONE);
            Log.i("zenlab", "think_column_onReqSuccess:" + response);
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                // Here "data" is the column array itself, not an object with a "list" field as in
                // the relax lists.
                columns.addAll(new Gson().fromJson(data, new TypeToken<List<Column>>() {
                }.getType()));
                // Inserted after the server columns are added so it sits at index 0; e.g. 4
                // columns from the server give 5 columns and 5 pages.
                columns.add(0, new Column(0, "全部", 1, 0, 0, 0));
                // Pages must be created after the insert so each fragment index lines up with its
                // column.
                createColumnFragments();
                pagerAdapter.notifyDataSetChanged();
                tabStrip.setViewPager(viewPager);
                // Keeps every column page alive; with 5 columns the limit is 5.
                viewPager.setOffscreenPageLimit(columns.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建分类对应的fragment
     */
    public void createColumnFragments() {
        // Each column, the "全部" one included, gets its own fragment in the same order.
        for (int i = 0; i < columns.size(); i++) {
            ThinkItemFragment fragment = new ThinkItemFragment(activity, columns.get(i));
            fragments.add(fragment);
        }
    }

    @Override
    public void onReqFailed(int requestCode, String msg) {
        if (requestCode == 12) {
            // Failure is only logged; no pages are created and the progress bar is left as it is.
            Log.i("zenlab", "think_column_onReqFailed:" + msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports this page's visibility changes under the key "meditation".
        PageTracker.trackVisibility(activity, isVisibleToUser, "meditation", null);
    }

    /**
     * 加载栏目
     */
    public final void loadColumns() {
        // Both lists are cleared together so their indexes stay paired when the response rebuilds
        // them.
        columns.clear();
        fragments.clear();
        ApiClient.requestColumns(activity, ApiConfig.columnUrl, 1, 1, 999, this);
    }
}
