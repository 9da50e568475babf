/*
 * Plays one meditation lesson's audio through MusicService and mirrors its state on screen.
 * setLayout makes the status bar transparent, pauses the PlayerHelper player while MediaHelper
 * reports playback, and reads the lesson id and an optional Audio from the intent. initData
 * registers a receiver for the service's broadcasts and requests the lesson audio. When that reply
 * arrives, the content is revealed, the lesson bound and playback started or kept. Commands reach
 * the service through sendMusicAction, while broadcasts drive the seek bar and time labels.
 * onRelease unregisters the receiver, resumes the paused player and releases the background video.
 */
package com.cysatix.meditation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cysatix.HLApplication;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Audio;
import com.cysatix.meditation.bean.MeditationLessonAudio;
import com.cysatix.meditation.service.MusicService;
import com.cysatix.meditation.service.MediaHelper;
import com.cysatix.meditation.view.MyIjkVideoView;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ShareDialog;
import unnamed.SimpleMediaPlayerListener;
import unnamed.PlayerHelper;
import unnamed.TimeHelper;
import unnamed.OptionsDialog;
import unnamed.StringUtil;
import unnamed.LogHelper;
import unnamed.ApiConfig;
import unnamed.ImageLoader;
import unnamed.ApiClient;

/**
 * 冥想录音详情
 */
public class MeditationPlayActivity extends BaseActivity {

    public ImageView playButton, talkerImage, moreButton;
    public TextView titleText, teacherText, talkerText, currentTimeText, totalTimeText;
    public SeekBar progressBar;
    public ImageView backgroundImage;
    public MyIjkVideoView videoView;
    public CheckBox collectCheckBox;
    public ProgressBar loadingBar;
    public RelativeLayout contentLayout;

    public OptionsDialog optionsDialog;
    /**
     * Scratch values overwritten by both setTotalDuration and updateProgress, so they only hold
     * whichever value was formatted last.
     */
    public long minutes, seconds;
    public String minuteText, secondText;
    /**
     * Read from the "id" extra, defaulting to 0. It is used both for the request and to pick the
     * matching entry in the lesson's audio list.
     */
    public int lessonId;
    public MeditationLessonAudio lessonAudio;
    /**
     * Optional audio from the intent. When present, its id and source take priority over the ones
     * looked up by lessonId.
     */
    public Audio audio;
    /**
     * Process-wide helper that tracks what MusicService is playing and which audio id it belongs
     * to.
     */
    public MediaHelper mediaHelper;

    public MeditationPlayActivity() {
        minuteText = "";
        secondText = "";
        minutes = 0;
        seconds = 0;
    }


    @Override
    public void onReqFailed(int requestCode, String errorMsg) {
        switch (requestCode) {
            case 26:
                Log.i("alnerix", "冥想详情lesson关联音频_onReqFailed" + errorMsg);
                break;
        }
    }

    @Override
    public void onReqSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 26:
                Log.i("alnerix", "冥想详情lesson关联音频_onReqSuccess" + result);
                try {
                    JSONObject object = new JSONObject(result.toString());
                    object.getString("meta");
                    // A reply without "meta" or "data" throws here, so the content stays hidden
                    // and the loading bar keeps showing.
                    String data = object.getString("data");
                    lessonAudio = new Gson().fromJson(data, MeditationLessonAudio.class);
                    contentLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                    // Binding runs before startPlayback so the current position and total are read
                    // before the service may be restarted.
                    bindLessonData();
                    startPlayback();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.meditation_play_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //判断是否有音频正在播放
        if (MediaHelper.getInstance(this).isPlaying()) {
            if (PlayerHelper.getInstance(this).isPlaying()) {
                PlayerHelper.getInstance(this).pause();
            }
        }

        lessonId = getIntent().getIntExtra("id", 0);
        audio = ((Audio) getIntent().getSerializableExtra("Audio"));
        // Reports UID 0 when no user is signed in.
        ApiClient.trackEvent(this, "LessonClick", new String[]{"UID", "LessonID", "ClickCount", "ClickTime"}, new int[]{user != null ? user.getId() : 0, lessonId, 1}, TimeHelper.now(), this);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void onRelease() {
        // Pairs with registerReceiver in initData, which must therefore have run before release.
        unregisterReceiver(playReceiver);

        //判断是否有音频正在播放
        if (MediaHelper.getInstance(this).isPlaying()) {
            if (!PlayerHelper.getInstance(this).isPlaying()) {
                PlayerHelper.getInstance(this).resume();
            }
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void initViews() {
        findViewById(R.id.left_ll_bg).setOnClickListener(this);
        findViewById(R.id.img_play_share).setOnClickListener(this);
        contentLayout = findViewById(R.id.layout_content);
        loadingBar = findViewById(R.id.loading);

        titleText = findViewById(R.id.text_title);
        teacherText = findViewById(R.id.text_teacher);
        talkerText = findViewById(R.id.text_talker);
        currentTimeText = findViewById(R.id.text_current_time);
        totalTimeText = findViewById(R.id.meditation_play_total_time_tv);
        progressBar = findViewById(R.id.meditation_play_progress);
        talkerImage = findViewById(R.id.img_talker);
        moreButton = findViewById(R.id.right_ll_bg);
        videoView = findViewById(R.id.layout_video);
        findViewById(R.id.right_ll_bg).setOnClickListener(this);

        playButton = findViewById(R.id.img_play_center);
        playButton.setOnClickListener(this);
        playButton.setClickable(false);
        backgroundImage = findViewById(R.id.layout_bg_iv);
        collectCheckBox = findViewById(R.id.layout_play_collect_iv);
        collectCheckBox.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // These three actions are the only ones playReceiver handles.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("MUSIC_START_PLAY");
        mFilter.addAction("MUSIC_COMPLETE_PLAY");
        mFilter.addAction("MUSIC_PROGRESS_PLAY");
        registerReceiver(playReceiver, mFilter);

        optionsDialog = new OptionsDialog(this);
        optionsDialog.setOnButtonClickListener(new OptionsDialog.OnButtonClickListener() {
            @Override
            public void onPrimaryClick(int position) {
            }

            @Override
            public void onSecondaryClick(int position) {
            }
        });
        mediaHelper = MediaHelper.getInstance(this);
        // The reply arrives in onReqSuccess, which reveals the content and starts playback.
        ApiClient.requestLessonAudio(MeditationPlayActivity.this, ApiConfig.LESSON_AUDIO, lessonId, MeditationPlayActivity.this);


        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both drags and service-driven updates, so the time label follows the
                // thumb while dragging; only releasing the thumb actually seeks.
                updateProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (mediaHelper != null) {
                    // Progress is in the same unit as the max set by setTotalDuration, so the
                    // value goes to the player unchanged.
                    mediaHelper.seekTo(progress);
                }
            }
        });
    }

    public void onMusicProgress(long currentTime) {
        updateProgress(currentTime);
    }

    public void setTotalDuration(long mTotal) {
        // The seek bar range is the raw total, cast to int, so progress values share the player's
        // unit.
        progressBar.setMax((int) mTotal);

        // The total is divided by 1000 and split into minutes and seconds: 754000 gives 754, then
        // 12 and 34, shown as "12:34". 65000 gives "01:05". There is no hours part, so minutes can
        // exceed 59.
        long countTime = mTotal / 1000;
        minutes = countTime / 60;
        seconds = countTime % 60;
        if (minutes < 10) {
            minuteText = "0" + minutes;
        } else {
            minuteText = minutes + "";
        }

        if (seconds < 10) {
            secondText = "0" + seconds;
        } else {
            secondText = seconds + "";
        }

        totalTimeText.setText(minuteText + ":" + secondText);
    }


    public void bindLessonData() {
        // When audio is already playing, startPlayback may keep it without a new start broadcast,
        // so the position and total are read directly here.
        if (mediaHelper != null && mediaHelper.isPlaying()) {
            onMusicProgress(mediaHelper.getCurrentPosition());
            setTotalDuration(mediaHelper.getDuration());
        }
        collectCheckBox.setChecked(lessonAudio.getIs_follow() == 1);

        titleText.setText(lessonAudio.getLesson() != null ? lessonAudio.getLesson().getTitle() : "");
        teacherText.setText(lessonAudio.getTeacher() != null ? lessonAudio.getTeacher().getName() : "");

        // A missing lesson is treated like an empty talker, which hides the icon; nothing here
        // shows it again.
        if (StringUtil.isEmpty(lessonAudio.getLesson() != null ? lessonAudio.getLesson().getTalker() : "")) {
            talkerImage.setVisibility(View.GONE);
        }
        talkerText.setText(lessonAudio.getLesson() != null ? lessonAudio.getLesson().getTalker() : "");

        // A video background is used only when the user's setting type is exactly "video".
        // Otherwise the image view loads the setting's URL, or "" when there is no user or
        // setting.
        if (user != null && user.getSetting() != null && "video".equals(user.getSetting().getBg_type())) {
            videoView.setVisibility(View.VISIBLE);
            backgroundImage.setVisibility(View.GONE);
            videoView.setListener(new SimpleMediaPlayerListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {

                }

                @Override
                public void onCompletion(IMediaPlayer mp) {

                }

                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // The video URL is passed through the application's proxy before playing.
            String videoPath = HLApplication.getProxy(getApplicationContext()).getProxyUrl(user.getSetting().getBg_url());
            videoView.setVideoPath(videoPath);
        } else {
            videoView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, user != null && user.getSetting() != null ? user.getSetting().getBg_url() : "", backgroundImage);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll_bg:
                finish();
                break;
            case R.id.img_play_share:
                Dialog shareDialog = new ShareDialog(MeditationPlayActivity.this, lessonAudio.getLesson().getTitle(), lessonAudio.getLesson().getShare_info(), lessonAudio.getLesson().getImg(), 0);
                shareDialog.show();
                break;
            case R.id.right_ll_bg:
                optionsDialog.show();
                break;
            case R.id.img_play_center:
                // The icon is chosen from the state before the service acts: while playing it
                // switches to the play icon, otherwise to the pause icon.
                if (MediaHelper.getInstance(this).isPlaying()) {
                    playButton.setImageResource(R.mipmap.music_play);
                } else {
                    playButton.setImageResource(R.mipmap.music_pause);
                }
                sendMusicAction(MusicService.OPERATE_MUSIC_ACTION);
                break;
            case R.id.layout_play_collect_iv:
                // On click the checkbox has already toggled, so isChecked gives the new state. The
                // favorite request is sent in both cases; only collecting logs an event.
                if (collectCheckBox.isChecked()) {
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_LONG).show();
                    ApiClient.trackEvent(this, "LessonCollect", new String[]{"UID", "LessonID", "CollectCount", "CollectTime"}, new int[]{user != null ? user.getId() : 0, lessonId, 1}, TimeHelper.now(), this);
                } else {
                    Toast.makeText(this, "取消收藏成功", Toast.LENGTH_LONG).show();
                }
                ApiClient.toggleFavorite(MeditationPlayActivity.this, "lesson_id", lessonId, MeditationPlayActivity.this);
                break;
        }
    }

    /**
     * Uses the same millisecond-to-"mm:ss" split as setTotalDuration, for example 61500 shows
     * "01:01".
     */
    public void updateProgress(long currentTime) {
        progressBar.setProgress((int) currentTime);

        long countTime = currentTime / 1000;
        minutes = countTime / 60;
        seconds = countTime % 60;
        if (minutes < 10) {
            minuteText = "0" + minutes;
        } else {
            minuteText = minutes + "";
        }
        if (seconds < 10) {
            secondText = "0" + seconds;
        } else {
            secondText = seconds + "";
        }
        currentTimeText.setText(minuteText + ":" + secondText);
    }

    public BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            switch (action) {
                case "MUSIC_START_PLAY":
                    // The play button starts non-clickable in initViews and becomes usable only
                    // once the service reports start or progress.
                    playButton.setClickable(true);
                    MeditationPlayActivity.this.progressBar.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.mipmap.music_pause);
                    // A missing "music_total" extra gives 0, so the seek bar range and total label
                    // become 0 and "00:00".
                    long total = intent.getLongExtra("music_total", 0);
                    setTotalDuration(total);
                    ApiClient.reportPlay(MeditationPlayActivity.this, lessonId, 2, 1, 1, MeditationPlayActivity.this);
                    break;
                case "MUSIC_COMPLETE_PLAY":
                    playButton.setImageResource(R.mipmap.music_play);
                    break;
                case "MUSIC_PROGRESS_PLAY":
                    playButton.setClickable(true);
                    long progress = intent.getLongExtra("music_progress", 0);
                    onMusicProgress(progress);
                    break;

            }

        }
    };

    public void startPlayback() {
        if (mediaHelper == null) {
            return;
        }
        int course_id = 0;
        // There is no break, so when several audios match lessonId the last one's id wins; with no
        // match the id stays 0.
        for (Audio audio : lessonAudio.getAudios()) {
            if (lessonId == audio.getLesson_id()) {
                course_id = audio.getId();
            }
        }
        int id = audio != null ? audio.getId() : course_id;

        LogHelper.log("mediaHelper:" + mediaHelper.toString() + "\n id:" + mediaHelper.getAudioId() + " id2:" + id);

        // The same audio is already playing, so only the icon is synced and playback continues
        // uninterrupted.
        if (mediaHelper.isPlaying() && mediaHelper.getAudioId() == id) {
            playButton.setImageResource(R.mipmap.music_pause);
        } else {
            if (mediaHelper.isPlaying() && mediaHelper.getAudioId() != id || !mediaHelper.isPlaying()) {
                mediaHelper.stop();
                sendMusicAction(MusicService.START_MUSIC_ACTION);
                // Storing the id lets a later visit for the same audio reach the branch above
                // instead of restarting.
                mediaHelper.setAudioId(id);
            }
        }
    }

    /**
     * 启动MusicService，告知它要执行的动作
     */
    public void sendMusicAction(String action) {
        String path = "";
        // Like startPlayback, the last audio matching lessonId supplies the path, and "" is used
        // when none matches.
        for (Audio bean : lessonAudio.getAudios()) {
            if (lessonId == bean.getLesson_id()) {
                path = bean.getAudio_src();
            }
        }
        // Needs lessonAudio from the reply, so every call depends on the lesson request having
        // succeeded.
        String source = audio != null ? audio.getAudio_src() : path;
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("HL_Meditation_Music", source);
        intent.putExtra("HL_Music", lessonAudio);
        intent.putExtra("HL_Audio", audio);
        intent.putExtra("HL_Meditation_Music_ID", lessonId);
        intent.putExtra("music_type", 1);
        intent.setAction(action);

        // From Android O on, a background app must start services this way, and the service then
        // has to call startForeground promptly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

    }
}
