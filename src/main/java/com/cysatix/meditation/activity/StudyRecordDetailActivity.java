/*
 * Shows the practice history of one lesson. The header comes from intent extras, and a paged list
 * of records is fetched using the "lesson_id" extra. The first page is requested in initData, and
 * later pages are requested when the outer scroll view reaches its bottom. The loading and hasMore
 * flags gate those requests, and responses tagged 36 append rows and update the flags.
 */
package com.cysatix.meditation.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysatix.meditation.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.bean.StudyRecordDetail;
import com.cysatix.meditation.view.MyHomeScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.DetailAdapter;
import unnamed.ImageLoader;

public class StudyRecordDetailActivity extends BaseActivity {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recordList;
    public LinearLayout contentLayout;
    public ImageView bannerImage, iconImage;
    public TextView titleText, descText, emptyText;
    public ProgressBar loadingBar;
    public DetailAdapter detailAdapter;
    public MyHomeScrollView scrollView;

    /**
     * pageIndex is the page last requested. pageSize is sent with each request and is also the
     * size that counts as a full page.
     */
    public int pageIndex = 1, pageSize = 20;
    // A page is asked for only while no request is pending and the last page was a full one.
    public boolean loading = true, hasMore = true;
    public List<StudyRecordDetail> details = new ArrayList<>();

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_study_record_detail);
    }

    @Override
    public void initViews() {
        scrollView = findViewById(R.id.record_scroll);
        contentLayout = findViewById(R.id.ll_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        loadingBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.empty_tips);
        iconImage = findViewById(R.id.record_icon);
        titleText = findViewById(R.id.title);
        descText = findViewById(R.id.record_desc);
        bannerImage = findViewById(R.id.top_cover);
        refreshLayout = findViewById(R.id.swipe_layout);
        recordList = findViewById(R.id.record_list);
        // The list does not scroll on its own; it lays out inside the outer MyHomeScrollView,
        // whose scroll events drive paging.
        recordList.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        int lessonId = getIntent().getIntExtra("lesson_id", 0);
        ApiClient.getRecordDetails(this, ApiConfig.STUDY_RECORD_DETAIL, lessonId, pageIndex, pageSize, this);
        loadingBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);
        // The list stays hidden until a page with rows arrives.
        recordList.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recordList, View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recordList.setLayoutManager(manager);

        detailAdapter = new DetailAdapter(R.layout.item_record_detail, details);
        recordList.setAdapter(detailAdapter);

        ImageLoader.loadWithOptions(this, R.mipmap.record_cover, bannerImage, 15f, true, true, false, false);
        ImageLoader.loadRounded(this, getIntent().getStringExtra("study_icon"), iconImage, 8f);
        titleText.setText(getIntent().getStringExtra("study_title"));
        descText.setText(getIntent().getStringExtra("study_des"));

        // 滚动到底部时加载下一页
        scrollView.setTranslucentListener(new MyHomeScrollView.TranslucentListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
                // This is the maximum scroll offset: content height minus viewport height. For
                // example, 3000 − 1800 = 1200, so paging starts only when scrollY is exactly 1200.
                int scrollHeight = contentLayout.getMeasuredHeight() - scrollView.getMeasuredHeight();
                if( scrollY == scrollHeight && !loading && hasMore){
                    // loading is set before the request so more scroll events at the bottom do not
                    // ask for the same page again. It starts true, so no page is requested before
                    // the first response.
                    loading = true;
                    pageIndex++;
                    ApiClient.getRecordDetails(StudyRecordDetailActivity.this, ApiConfig.STUDY_RECORD_DETAIL,lessonId, pageIndex, pageSize, StudyRecordDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onReqFailed(int action, String msg) {
        if (action == 36) {
            Log.i("alnerix", "练习记录onReqFailed:" + msg);
            // Clearing loading lets the next scroll to the bottom ask for a page again.
            loading = false;
        }
    }

    @Override
    public void onReqSuccess(int action, Object json) {
        if (action == 36) {
            Log.i("alnerix", "练习记录onReqSuccess:" + json);
            // loading is cleared before parsing, so a JSONException does not block later paging.
            loading = false;
            try {
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                JSONObject jsonObject = new JSONObject(json.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                String list = new JSONObject(data).getString("list");
                Type type = new TypeToken<List<StudyRecordDetail>>() {
                }.getType();
                List<StudyRecordDetail> datas = new Gson().fromJson(list, type);
                // A page of 20 rows keeps paging on, while 7 rows or none stops further requests.
                hasMore = datas != null && datas.size() >= pageSize;
                // An empty page shows the empty tip only when no rows are listed yet.
                if (datas != null && datas.size() > 0) {
                    recordList.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(recordList, View.VISIBLE);
                    details.addAll(datas);
                    detailAdapter.notifyDataSetChanged();
                } else if (details.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyText, View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
