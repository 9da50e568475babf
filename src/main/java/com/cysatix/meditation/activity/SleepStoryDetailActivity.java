/*
 * Loads one story's detail by its intent id, fills the views and hides the loading bar, then
 * decides whether playback is open: a lesson with use level 0, or a user of level 1. Open stories
 * play at once through autoPlay. autoPlay either leaves a running playback of the same course
 * alone, or stops the shared MediaHelper and starts MusicService with the detail as music type 3.
 * A receiver follows MusicService's start, progress and completion broadcasts to set the play
 * button. A result of 100 from VipActivity unlocks the story without reloading it.
 */
package com.cysatix.meditation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.SleepStoryDetail;
import com.cysatix.meditation.service.MediaHelper;
import com.cysatix.meditation.service.MusicService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ImageLoader;

/**
 * One sleep story, addressed by the "id" extra: shows it and plays it through MusicService as
 * music type 3. A members-only story shows the VIP button instead of playing for other users.
 */
public class SleepStoryDetailActivity extends BaseActivity {

    public int id;
    public SleepStoryDetail detail;
    public MediaHelper mediaHelper;
    public ProgressBar loadingBar;
    public View contentLayout;
    public ImageView coverImage;
    public ImageView playButton;
    public TextView titleText, descText, teacherText, vipButton;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_sleep_story_detail);
        // id is 0 when the extra is missing; it is read here, before initData sends the request.
        id = getIntent().getIntExtra("id", 0);
    }

    @Override
    void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        loadingBar = findViewById(R.id.progressBar);
        contentLayout = findViewById(R.id.setting_container);
        coverImage = findViewById(R.id.icon);
        titleText = findViewById(R.id.music_title);
        descText = findViewById(R.id.desc);
        teacherText = findViewById(R.id.text_teacher);
        playButton = findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        // The play button stays unclickable until a music broadcast arrives, or until playback of
        // this course is found running, so it cannot send an operate action before the service has
        // the story.
        playButton.setClickable(false);
        vipButton = findViewById(R.id.vip_button);
        vipButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MUSIC_START_PLAY");
        filter.addAction("MUSIC_COMPLETE_PLAY");
        filter.addAction("MUSIC_PROGRESS_PLAY");
        // Registered here and unregistered in onRelease.
        registerReceiver(musicReceiver, filter);
        mediaHelper = MediaHelper.getInstance(this);
        ApiClient.getSleepStoryDetail(this, ApiConfig.SLEEP_STORY_DETAIL, id, this);
    }

    @Override
    public void onReqSuccess(int requestCode, Object response) {
        // Only request code 11 is treated as the story detail.
        if (requestCode != 11) {
            return;
        }
        try {
            String data = new JSONObject(response.toString()).getString("data");
            detail = new Gson().fromJson(data, SleepStoryDetail.class);
        } catch (JSONException e) {
            // An unreadable reply leaves the loading bar showing and the content hidden.
            return;
        }
        if (detail == null) {
            return;
        }
        titleText.setText(detail.getCourse().getTitle());
        descText.setText(detail.getCourse().getDesc());
        // A missing teacher shows an empty name rather than failing.
        teacherText.setText(detail.getCourse().getTeacher() != null ? detail.getCourse().getTeacher().getName() : "");
        ImageLoader.loadRounded(this, detail.getCourse().getImg(), coverImage, 16f);
        loadingBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // A null user opens only lessons of use level 0; for example, a lesson of use level 2 with
        // a level 0 user is closed, so the VIP button shows and nothing plays.
        boolean open = detail.getLesson().getUse_level() == 0 || (user != null && user.getLevel() == 1);
        vipButton.setVisibility(open ? View.GONE : View.VISIBLE);
        playButton.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            autoPlay();
        }
    }

    public void autoPlay() {
        // The playing audio is matched by course id, so reopening the story already playing keeps
        // it going and only sets the pause icon.
        if (mediaHelper.isPlaying() && mediaHelper.getAudioId() == detail.getCourse().getId()) {
            playButton.setImageResource(R.mipmap.music_pause);
            playButton.setClickable(true);
        } else {
            mediaHelper.stop();
            sendMusicAction(MusicService.START_MUSIC_ACTION);
            // The id is stored after the start is sent, so a later visit recognises this course as
            // playing.
            mediaHelper.setAudioId(detail.getCourse().getId());
        }
    }

    public void sendMusicAction(String action) {
        Intent intent = new Intent(this, MusicService.class);
        // The detail object itself is the extra, so SleepStoryDetail and what it holds must be
        // serializable for the intent.
        intent.putExtra("HL_Music", detail);
        intent.putExtra("music_type", 3);
        intent.setAction(action);
        // On Android O and later the service is started as a foreground service.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion sets the play icon back; start and progress both enable the button, and
            // only start sets the pause icon.
            if ("MUSIC_COMPLETE_PLAY".equals(intent.getAction())) {
                playButton.setImageResource(R.mipmap.music_play);
            } else {
                playButton.setClickable(true);
                if ("MUSIC_START_PLAY".equals(intent.getAction())) {
                    playButton.setImageResource(R.mipmap.music_pause);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the result code VipActivity sets after a confirmed purchase; detail must already
        // be loaded for autoPlay to read it.
        if (resultCode == 100 && detail != null) {
            vipButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            autoPlay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.play_btn && detail != null) {
            // The icon flips from the current state before the toggle is sent: playing shows play,
            // paused shows pause.
            playButton.setImageResource(mediaHelper.isPlaying() ? R.mipmap.music_play : R.mipmap.music_pause);
            sendMusicAction(MusicService.OPERATE_MUSIC_ACTION);
        } else if (v.getId() == R.id.vip_button) {
            // 100 here is the request code; onActivityResult checks the result code, which
            // VipActivity also sets to 100.
            startActivityForResult(new Intent(this, VipActivity.class), 100);
        }
    }

    @Override
    public void onRelease() {
        unregisterReceiver(musicReceiver);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }
}
