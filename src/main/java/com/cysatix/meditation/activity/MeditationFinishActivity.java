/*
 * Shows a completion screen after a meditation lesson, built from the lesson passed in the intent,
 * and fills the rest from two server replies. initData shows the course image and description,
 * sends two requests, and sets up a two-column grid whose adapter wraps similarItems. Replies come
 * back through onReqSuccess, keyed by request code. One reply fills the logo, cover, total days
 * and duration. The other appends similar courses and reveals their section only when the list is
 * non-empty. Tapping a course opens its detail screen by course id, and the share button opens a
 * share dialog built from the lesson.
 */
package com.cysatix.meditation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.MeditationLessonAudio;
import com.cysatix.meditation.bean.ShareBean;
import com.cysatix.meditation.bean.SimilarBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GridSpacingItemDecoration;
import unnamed.ShareDialog;
import unnamed.SimilarAdapter;
import unnamed.ApiConfig;
import unnamed.ImageLoader;
import unnamed.ApiClient;

/**
 * Desc 冥想完成
 */
public class MeditationFinishActivity extends BaseActivity {

    public ImageView courseImage, logoImage, coverImage;
    public TextView descText, durationText, daysText;
    public TextView shareButton;
    public MeditationLessonAudio lessonAudio;
    public ShareBean shareBean;

    public RelativeLayout similarLayout;
    public RecyclerView similarList;
    public SimilarAdapter adapter;
    /**
     * Shared with the adapter as its backing list, so replies only append here and then notify the
     * adapter.
     */
    public List<SimilarBean> similarItems = new ArrayList<>();

    @Override
    public void onReqFailed(int requestCode, String errorMsg) {
        switch (requestCode) {
            case 37:
                Log.i("alnerix", "STUDY_END_SHAR_onReqFailed:" + errorMsg);
                break;
        }
    }

    @Override
    public void onReqSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 37: // 学习结束分享信息
                try {
                    JSONObject object = new JSONObject(result.toString());
                    // The value is discarded, but getString throws JSONException when "meta" is
                    // absent, so such a reply skips every UI update below.
                    object.getString("meta");
                    String data = object.getString("data");
                    shareBean = new Gson().fromJson(data, ShareBean.class);
                    ImageLoader.loadImage(MeditationFinishActivity.this, shareBean.getHeartly_lab_logo(), logoImage);
                    ImageLoader.loadImage(MeditationFinishActivity.this, shareBean.getCover_icon(), coverImage);
                    daysText.setText(shareBean.getTotal_days() + "");
                    // Integer division drops the remainder, so a duration of 125 is shown as 2.
                    durationText.setText((shareBean.getDuration() / 60) + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 38: // 相似课程
                try {
                    JSONObject object = new JSONObject(result.toString());
                    object.getString("meta");
                    String data = object.getString("data");
                    List<SimilarBean> items = new Gson().fromJson(data, new TypeToken<List<SimilarBean>>() {
                    }.getType());
                    // The section is only ever switched to VISIBLE here and never hidden again, so
                    // an empty reply leaves it as the layout defines it.
                    if (items.size() > 0) similarLayout.setVisibility(View.VISIBLE);
                    // Items are appended, not replaced, so a second reply under this code would
                    // add duplicates to the grid.
                    similarItems.addAll(items);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.meditation_finish_activity);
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
    public void initViews() {
        findViewById(R.id.left_ll_bg).setOnClickListener(this);
        courseImage = findViewById(R.id.img_course);
        logoImage = findViewById(R.id.img_logo);
        coverImage = findViewById(R.id.img_cover);
        descText = findViewById(R.id.text_desc);
        durationText = findViewById(R.id.text_duration);
        daysText = findViewById(R.id.text_day);
        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(this);
        similarLayout = findViewById(R.id.layout_similar);
        similarList = findViewById(R.id.list_similar);
    }

    @Override
    public void initData() {
        // Every later step dereferences this object and its course without checks, so callers must
        // always supply the "meditationLessonAudio" extra.
        lessonAudio = (MeditationLessonAudio) getIntent().getSerializableExtra("meditationLessonAudio");
        ((GradientDrawable) shareButton.getBackground()).setColor(Color.parseColor("#066626"));
        ImageLoader.loadRounded(MeditationFinishActivity.this, lessonAudio.getCourse().getImg(), courseImage, 16f);
        descText.setText(lessonAudio.getCourse().getDesc());
        ApiClient.getStudyEndShare(this, ApiConfig.STUDY_END_SHARE_CODE, lessonAudio.getCourse().getId(), lessonAudio.getLesson().getId(), this);
        ApiClient.getSimilarCourses(this, ApiConfig.STUDY_END_SIMILAR_CODE, this);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // The adapter is given the same list instance that onReqSuccess fills, so
        // notifyDataSetChanged there is enough to show new items.
        adapter = new SimilarAdapter(this, similarItems);
        similarList.setLayoutManager(layoutManager);
        similarList.addItemDecoration(new GridSpacingItemDecoration(this, 0, 0, 24, 24));
        similarList.setAdapter(adapter);
        adapter.setOnItemClickListener(new SimilarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MeditationFinishActivity.this, MeditationDetailActivity.class);
                // Positions index similarItems directly, which matches the adapter because both
                // use the same list.
                intent.putExtra("id", similarItems.get(position).getCourse_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_share:
                // Built from the lesson extra read in initData, not from the shareBean reply, so
                // sharing works even if that request failed.
                Dialog dialog = new ShareDialog(MeditationFinishActivity.this,lessonAudio.getLesson().getTitle(),lessonAudio.getCourse().getDesc(), lessonAudio.getLesson().getImg(), 0);
                dialog.show();
                break;
            case R.id.left_ll_bg:
                finish();
                break;
        }
    }
}
