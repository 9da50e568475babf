/*
 * Shows one sound's detail page and drives its playback through MusicService. On entry, setLayout
 * pauses other playback and logs a click. initData then registers a receiver for the service's
 * playback broadcasts and requests the detail. A response tagged 17 fills the page, sets VIP
 * visibility and may start playback. The play, duration and VIP controls act by sending intents to
 * MusicService or by opening other screens, and the receiver updates the play button as the
 * service reports start, progress and completion. onRelease undoes both the receiver registration
 * and the pause done on entry, so those steps must stay paired.
 */
package com.cysatix.meditation.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaeger.library.StatusBarUtil;
import com.cysatix.meditation.bean.SoundDetail;
import com.cysatix.meditation.service.MediaHelper;
import com.cysatix.meditation.service.MusicService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.DurationDialog;
import unnamed.ImageLoader;
import unnamed.LogHelper;
import unnamed.PlayerHelper;
import unnamed.ShareDialog;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;
import unnamed.TagAdapter;
import unnamed.TimeHelper;

public class SoundDetailActivity extends BaseActivity {
    public RelativeLayout backgroundLayout, extraLayout, contentLayout, lockedLayout, gradientLayout;
    public RecyclerView tagList;
    public TextView title, desc, vipButton;
    public ImageView playButton, durationButton, coverImage;
    /**
     * Raw color string from the "bg_color" extra. It is forwarded to MusicService with each music
     * action, and an empty value keeps the default background.
     */
    public String bgColor = "";
    /**
     * Holds the parsed response and stays null until the detail request succeeds, which is why
     * resume, play and share return early without it.
     */
    public SoundDetail detail;
    public MediaHelper mediaHelper;
    /**
     * Backing list handed to TagAdapter; bindCourse appends the comma-split tags to it.
     */
    public List<String> tags = new ArrayList<>();
    public TagAdapter adapter;
    public ProgressBar loadingBar;
    public ScrollView scrollView;
    public DurationDialog durationDialog;
    /**
     * Sound id from the "id" intent extra, 0 when absent; used for the click event and the detail
     * request.
     */
    public int id = 0;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_sound_detail);
        // 进入页面时暂停正在播放的声音
        if (MediaHelper.getInstance(this).isPlaying()) {
            if (PlayerHelper.getInstance(this).isPlaying()) {
                PlayerHelper.getInstance(this).pause();
            }
        }

        // id is read here in setLayout, so it is already set when initData sends the detail
        // request.
        id = getIntent().getIntExtra("id", 0);

        // 上报事件-声音点击率
        ApiClient.trackEvent(this, "SoundClick", new String[]{"UID", "SoundID", "ClickCount", "ClickTime"},
                new int[]{user != null ? user.getId() : 0, id, 1}, TimeHelper.now(), this);

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onRelease() {
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(musicReceiver);
        // 离开页面时恢复之前暂停的声音
        if (MediaHelper.getInstance(this).isPlaying()) {
            // Resumes only when the player is paused, so a player that is already running is left
            // alone.
            if (!PlayerHelper.getInstance(this).isPlaying()) {
                PlayerHelper.getInstance(this).resume();
            }
        }
    }

    @Override
    public void onResumed() {
        // Resume can run before the detail response arrives, and updateVipVisibility reads detail.
        // Once detail is loaded, VIP visibility is rechecked against the current user each time
        // the page comes back, for example after returning from VipActivity.
        if (detail == null) return;
        updateVipVisibility();
    }

    @Override
    public void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        backgroundLayout = findViewById(R.id.content);
        lockedLayout = findViewById(R.id.bottom_button);
        contentLayout = findViewById(R.id.setting_container);
        extraLayout = findViewById(R.id.rl_extra);
        gradientLayout = findViewById(R.id.gradient_layout);
        scrollView = findViewById(R.id.scrollView);
        loadingBar = findViewById(R.id.progressBar);
        coverImage = findViewById(R.id.icon);
        playButton = findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        // Stays unclickable until MusicService broadcasts a start or progress event, so taps
        // cannot arrive before the service reports playback.
        playButton.setClickable(false);
        durationButton = findViewById(R.id.iv_duration);
        durationButton.setOnClickListener(this);
        title = findViewById(R.id.music_title);
        desc = findViewById(R.id.desc);
        vipButton = findViewById(R.id.vip_button);
        vipButton.setOnClickListener(this);
        tagList = findViewById(R.id.tag_list);

        GradientDrawable drawable = (GradientDrawable) vipButton.getBackground();
        // mutate gives this button its own drawable state, so setting it to white does not recolor
        // other views that share the same background resource.
        drawable.mutate();
        drawable.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("MUSIC_START_PLAY");
        filter.addAction("MUSIC_COMPLETE_PLAY");
        filter.addAction("MUSIC_PROGRESS_PLAY");
        // Unregistered in onRelease; musicReceiver handles only these three actions.
        registerReceiver(musicReceiver, filter);

        mediaHelper = MediaHelper.getInstance(this);

        bgColor = getIntent().getStringExtra("bg_color");
        // The request handlers in this class act only on action code 17. The spinner shown next
        // stays up until a successful response hides it.
        ApiClient.getDetail(this, ApiConfig.SOUND_DETAIL, id, this);
        loadingBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingBar, View.VISIBLE);

        // Tags flow left to right and wrap onto new rows. Vertical scrolling is turned off so the
        // list grows to its full height inside the page's ScrollView instead of scrolling on its
        // own.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        adapter = new TagAdapter(this, tags);
        tagList.setLayoutManager(manager);
        tagList.setAdapter(adapter);

        durationDialog = new DurationDialog(this);
        durationDialog.setOnSelectClickListener(new DurationDialog.OnSelectClickListener() {
            @Override
            public void onSelect(int duration) {
                SharedPrefsHelper.putInt(SoundDetailActivity.this, "sound_play_duration", duration);
                Intent intent = new Intent(SoundDetailActivity.this, MusicService.class);
                intent.setAction("SOUND_DURATION");
                // On Android 8 and later the service is started as a foreground service; older
                // versions use startService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        });
    }

    /**
     * Mirrors MusicService state on the play button. On start it shows the pause icon, enables the
     * button and reports a play for the lesson. On progress it only re-enables the button, and on
     * completion it shows the play icon again.
     */
    public BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent != null) {
                String action = intent.getAction();
                switch (action) {
                    case "MUSIC_START_PLAY":
                        playButton.setClickable(true);
                        playButton.setImageResource(R.mipmap.music_pause);
                        // The total length is used here only for logging.
                        long total = intent.getLongExtra("music_total", 0);
                        LogHelper.log("总时长：" + total);
                        ApiClient.reportPlay(SoundDetailActivity.this, detail.getLesson().getId(), 2, 1, 1, SoundDetailActivity.this);
                        break;
                    case "MUSIC_PROGRESS_PLAY":
                        playButton.setClickable(true);
                        break;
                    case "MUSIC_COMPLETE_PLAY":
                        playButton.setImageResource(R.mipmap.music_play);
                        break;
                }
            }
        }
    };

    @Override
    public void onReqFailed(int action, String msg) {
        // Failures are only logged, so the spinner stays up and the content is not revealed.
        if (action == 17) {
            LogHelper.log("sound_detail_onReqFailed" + msg);
        }
    }

    @Override
    public void onReqSuccess(int action, Object json) {
        if (action == 17) {
            LogHelper.log("sound_detail_onReqSuccess" + json);
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                String meta = jsonObject.getString("meta");
                String data = jsonObject.getString("data");
                // Only the "data" object is mapped to SoundDetail.
                detail = new Gson().fromJson(data, SoundDetail.class);
                bindCourse();
                updateVipVisibility();
                // Auto-play runs for a user whose level is 1, or for any user when the lesson's
                // use_level is 0. Otherwise playback waits until an activity returns result 100.
                if (user.getLevel() == 1) {
                    autoPlay();
                } else {
                    if (detail.getLesson().getUse_level() == 0) {
                        autoPlay();
                    }
                }
                // The spinner is swapped for the content only after binding finishes. A
                // JSONException skips this step and leaves the spinner showing.
                loadingBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(loadingBar, View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the title, description, tags and cover from the course. Only when a bg_color was given
     * does it tint the background, status bar and gradient overlay with that color.
     */
    public void bindCourse() {
        title.setText(detail.getCourse().getTitle());
        desc.setText(detail.getCourse().getDesc().getDesc());
        String[] array = detail.getCourse().getDesc().getDetail_tags().split(",");
        for (String t : array) {
            tags.add(t);
        }
        adapter.notifyDataSetChanged();

        ImageLoader.loadRounded(this, detail.getCourse().getImg(), coverImage, 16f);

        // With no color, the gradient layout keeps its default visibility and the background keeps
        // its default color.
        if (StringUtil.isEmpty(bgColor)) return;
        gradientLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(gradientLayout, View.VISIBLE);
        String[] colorValues = StringUtil.splitRgb(bgColor);
        backgroundLayout.setBackgroundColor(Color.rgb(Integer.parseInt(colorValues[0]),
                Integer.parseInt(colorValues[1]),
                Integer.parseInt(colorValues[2])));
        StatusBarUtil.setColor(SoundDetailActivity.this,
                Color.rgb(Integer.parseInt(colorValues[0]),
                        Integer.parseInt(colorValues[1]),
                        Integer.parseInt(colorValues[2])), 0);

        // Each 0–255 component becomes hex and is padded to two digits; for example 255, 128 and 5
        // give "ff", "80" and "05".
        String hr = Integer.toHexString(Integer.parseInt(colorValues[0]));
        String hg = Integer.toHexString(Integer.parseInt(colorValues[1]));
        String hb = Integer.toHexString(Integer.parseInt(colorValues[2]));

        hr = hr.length() <= 1 ? "0" + hr : hr;
        hg = hg.length() <= 1 ? "0" + hg : hg;
        hb = hb.length() <= 1 ? "0" + hb : hb;

        // An alpha of 00 and then FF makes the overlay fade from fully transparent to the solid
        // background color; with the example above, from #00ff8005 to #FFff8005.
        String startColor = "00" + hr + hg + hb;
        String endColor = "FF" + hr + hg + hb;

        int[] colors = new int[]{Color.parseColor("#" + startColor), Color.parseColor("#" + endColor)};

        GradientDrawable gradient = (GradientDrawable) gradientLayout.getBackground();
        gradient.mutate();//如果此处不写，会导致这个drawable所有属性都改掉
        gradient.setColors(colors);

    }

    /**
     * lockedLayout and vipButton are always set opposite each other. If use_level is 1 and the
     * user's level is 1, lockedLayout shows. If use_level is 1 and the level is anything else, the
     * VIP button shows. Any other use_level shows lockedLayout.
     */
    public void updateVipVisibility() {
        // use_level 为 1 且用户不是 VIP 时显示 VIP 按钮，否则隐藏
        if (detail.getLesson().getUse_level() == 1) {
            if (user.getLevel() == 1) {
                lockedLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lockedLayout, View.VISIBLE);
                vipButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(vipButton, View.GONE);
            } else {
                lockedLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lockedLayout, View.GONE);
                vipButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(vipButton, View.VISIBLE);
            }
        } else {
            lockedLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(lockedLayout, View.VISIBLE);
            vipButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(vipButton, View.GONE);
        }
    }

    /**
     * If MediaHelper is already playing this course, only the icon changes to pause, so the
     * running sound is not restarted.
     */
    public void autoPlay() {
        if (mediaHelper == null) return;

        LogHelper.log("mediaHelper:" + mediaHelper.toString() + "\n id:" + mediaHelper.getAudioId() + " id2:" + detail.getCourse().getId());
        if (mediaHelper.isPlaying() && mediaHelper.getAudioId() == detail.getCourse().getId()) {
            playButton.setImageResource(R.mipmap.music_pause);
        } else if (mediaHelper.isPlaying() && mediaHelper.getAudioId() != detail.getCourse().getId() || !mediaHelper.isPlaying()) {
            mediaHelper.stop();
            sendMusicAction(MusicService.START_MUSIC_ACTION);
            mediaHelper.setAudioId(detail.getCourse().getId());
        }
    }

    /**
     * Only the result code is checked, so a result of 100 from any activity started for a result,
     * such as VipActivity, triggers auto-play.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            autoPlay();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.play_btn:
                if (detail == null) return;
                // The icon is flipped from the MediaHelper state read before the OPERATE action is
                // sent, so it shows the state the toggle will produce.
                if (MediaHelper.getInstance(this).isPlaying()) {
                    playButton.setImageResource(R.mipmap.music_play);
                } else {
                    playButton.setImageResource(R.mipmap.music_pause);
                }
                sendMusicAction(MusicService.OPERATE_MUSIC_ACTION);
                break;
            case R.id.vip_button:
                // Uses request code 100; onActivityResult auto-plays when the result code is 100.
                startActivityForResult(new Intent(this, VipActivity.class), 100);
                break;
            case R.id.tv_share:
                if (detail == null) return;
                // ShareDialog gets the lesson's title, share info and image, with a final argument
                // of 0.
                Dialog dialog = new ShareDialog(SoundDetailActivity.this, detail.getLesson().getTitle(),
                        detail.getLesson().getShare_info(), detail.getLesson().getImg(), 0);
                dialog.show();
                VdsAgent.showDialog(dialog);
                break;
            case R.id.iv_duration:
                if (durationDialog != null) {
                    durationDialog.show();
                    VdsAgent.showDialog(durationDialog);
                }
                break;
        }
    }

    /**
     * Every music action carries the full detail under "HL_Music", music type 2 and the background
     * color. detail must be loaded first, so the callers check it or run only after the response.
     */
    public void sendMusicAction(String action) {
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtra("HL_Music", detail);
        intent.putExtra("music_type", 2);
        intent.putExtra("bg_color", bgColor);
        intent.setAction(action);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

}
