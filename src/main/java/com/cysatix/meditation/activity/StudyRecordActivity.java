/*
 * Lists the user's study records page by page, 20 per page, with pull-to-refresh and load-more.
 * loadType tells the shared response handler which path sent the request: 0 for the first load, 1
 * for a refresh, 2 for load more. A refresh resets to page 1 and replaces the list, while load
 * more appends. A short page turns load more off until the next refresh. Tapping a record opens a
 * detail screen chosen by the record's column type.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cysatix.meditation.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.bean.StudyRecrod;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BaseQuickAdapter;
import unnamed.OnItemClickListener;
import unnamed.RecordAdapter;
import unnamed.RequestCallback;

public class StudyRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RequestCallback {

    public RecyclerView recordList;
    public RecordAdapter recordAdapter;
    public LinearLayout emptyLayout;
    public ProgressBar loadingBar;
    public SwipeRefreshLayout refreshLayout;

    /**
     * pageIndex is the page last requested, starting at 1. loadType is set before each request so
     * onReqSuccess knows whether to replace or append.
     */
    public int loadType = 0, pageIndex = 1;
    /**
     * Shared with RecordAdapter; a refresh clears it and every page is appended to it.
     */
    public List<StudyRecrod> records = new ArrayList<>();

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_study_record);
    }

    @Override
    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_profile).setOnClickListener(this);
        emptyLayout = findViewById(R.id.empty_layout);
        recordList = findViewById(R.id.record_list);
        loadingBar = findViewById(R.id.progressBar);
        refreshLayout = findViewById(R.id.swipe_layout);

        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initData() {
        ApiClient.getRecords(this, ApiConfig.STUDY_RECORD, pageIndex, 20, this);

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recordAdapter = new RecordAdapter(R.layout.item_record, records);
        // Stable ids let RecyclerView keep item identity across the full notifyDataSetChanged
        // calls used here.
        recordAdapter.setHasStableIds(true);
        recordList.setAdapter(recordAdapter);
        recordList.setLayoutManager(manager);

        recordAdapter.getLoadMoreModule().setOnLoadMoreListener(this);


        recordAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent;
                // Column type 3 opens SoundDetailActivity with the course id and its bg_color.
                // Type 4 opens SleepStoryDetailActivity, and every other value opens
                // MeditationDetailActivity. Each one gets the course id as "id".
                if (records.get(position).getRecord().getColumn_type() == 3) {
                    intent = new Intent(StudyRecordActivity.this, SoundDetailActivity.class);
                    intent.putExtra("id", records.get(position).getCourse().getId());
                    intent.putExtra("bg_color", records.get(position).getCourse().getBg_color());
                } else if (records.get(position).getRecord().getColumn_type() == 4) {
                    intent = new Intent(StudyRecordActivity.this, SleepStoryDetailActivity.class);
                    intent.putExtra("id", records.get(position).getCourse().getId());
                } else {
                    intent = new Intent(StudyRecordActivity.this, MeditationDetailActivity.class);
                    intent.putExtra("id", records.get(position).getCourse().getId());
                }
                startActivity(intent);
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
        // Only code 16 is handled here. The spinner, the refresh indicator and the load-more
        // indicator are all stopped so the user can try again.
        if (action == 16) {
            Log.i("alnerix", "study_record_onReqFailed:" + msg);
            loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
            refreshLayout.setRefreshing(false);
            recordAdapter.getLoadMoreModule().loadMoreComplete();
            // A failed load more steps back to the last page that loaded.
            if (loadType == 2) pageIndex--;
        }
    }

    @Override
    public void onReqSuccess(int action, Object json) {
        if (action == 16) {
            loadingBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
            // A refresh clears the old rows before the new first page is added, so rows are not
            // listed twice.
            if (loadType == 1) {
                records.clear();
                refreshLayout.setRefreshing(false);
            }
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                String list = new JSONObject(data).getString("list");
                Type type = new TypeToken<List<StudyRecrod>>() {
                }.getType();
                List<StudyRecrod> datas = new Gson().fromJson(list, type);
                // The empty view appears only when the first load or a refresh returns nothing.
                // During load more this check always hides it, so an empty later page leaves the
                // existing rows on screen.
                if ((loadType == 1 || loadType == 0) && (datas == null || datas.size() <= 0)) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                }

                // A page with fewer than 20 rows is treated as the last one. With 45 records the
                // pages hold 20, 20 and 5, and the third page turns load more off; onRefresh turns
                // it back on.
                if (datas == null || datas.size() < 20) {
                    recordAdapter.getLoadMoreModule().setEnableLoadMore(false);
                }

                refreshLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(refreshLayout, View.VISIBLE);
                recordAdapter.getLoadMoreModule().loadMoreComplete();
                if (datas != null && datas.size() > 0) records.addAll(datas);
                recordAdapter.notifyDataSetChanged();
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
        }else if(v.getId() == R.id.iv_profile){
            // Sends a "THINK" broadcast and then closes this screen.
            Intent intent=new Intent();
            intent.setAction("THINK");
            sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        loadType = 1;
        pageIndex = 1;
        ApiClient.getRecords(this, ApiConfig.STUDY_RECORD, 1, 20, this);
        // An earlier short page may have switched load more off, and a fresh first page may have
        // more pages after it.
        recordAdapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore() {
        loadType = 2;
        // pageIndex is incremented before the request; a failed request rolls it back.
        pageIndex++;
        ApiClient.getRecords(this, ApiConfig.STUDY_RECORD, pageIndex, 20, this);
    }
}
