/*
 * Runs a focus timer. The user picks 5 to 60 minutes; tapping start plays a sound, starts a
 * one-second on-screen countdown and starts a five-second heartbeat to the server. Pause, resume,
 * stop and a natural finish switch the same set of views between the picker layout and the
 * countdown layout. Pausing cancels both timers and stores the remaining milliseconds in shared
 * preferences, and resuming builds a new countdown from that stored value. A focus record is sent
 * at start, on stop with the counted ticks, and on finish with the full length in seconds.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.view.pickerview.StringScrollPicker;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApiClient;
import unnamed.SharedPrefsHelper;

public class FocusClockActivity extends BaseActivity {

    public StringScrollPicker durationPicker;
    /**
     * Each entry ends in the two characters 分钟, which the start handler strips to get the number
     * of minutes.
     */
    public final String[] durationOptions = {"5分钟", "10分钟", "15分钟", "20分钟", "25分钟", "30分钟", "35分钟", "40分钟", "45分钟", "50分钟", "55分钟", "60分钟"};
    public TextView startButton;
    public ImageView stateIcon;
    public ImageView pauseButton;
    public ImageView stopButton;
    public LinearLayout pauseLayout;
    public FocusCountDownTimer countDownTimer;
    public LinearLayout countdownLayout;
    public TextView countdownText;
    /**
     * Holds the chosen length in seconds (minutes × 60), not milliseconds; it is multiplied by
     * 1000 only when the countdown is built.
     */
    public long totalMillis = 0L;
    /**
     * Updated on every running tick and written to preferences on pause, so it is the point a
     * resume continues from.
     */
    public long remainingMillis;
    /**
     * Gates onTick, so a tick that arrives after a pause cannot overwrite remainingMillis or the
     * display.
     */
    public boolean isRunning = false;
    public boolean isFinished = false;
    public TextView pauseText;
    public TextView hintText;
    public MediaPlayer mediaPlayer;
    public Timer tickTimer;
    /**
     * Counts displayed ticks, about one per second; it is the value recorded when the user stops
     * early.
     */
    public int tickCount = 0;

    public class FocusCountDownTimer extends CountDownTimer {

        public FocusCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //只有是运行状态才进行操作
            if (isRunning) {
                tickCount++;
                remainingMillis = millisUntilFinished;
                String time = formatTime((int) millisUntilFinished);
                countdownText.setText(time);
            }

        }

        @Override
        public void onFinish() {
            // Finish plays the start sound again, restores the picker layout and records
            // totalMillis, e.g. 1500 for a 25-minute session.
            playStartSound();
            countDownTimer.cancel();
            tickTimer.cancel();
            hintText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(hintText, View.VISIBLE);
            countdownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
            startButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(startButton, View.VISIBLE);
            stateIcon.setImageResource(R.mipmap.playing_box);
            countdownText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownText, View.GONE);
            durationPicker.setVisibility(View.VISIBLE);
            recordFocusTime((int) totalMillis);
        }
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.a_e_activity_focus_clock);
    }

    @Override
    public void onRelease() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        // mediaPlayer is created in initData, so this release relies on initData having run.
        mediaPlayer.release();
        //清除记录的剩余时间
        SharedPrefsHelper.putLong(this, "courrentmillisUntilFinished", 0L);
    }

    @Override
    public void initViews() {
        findViewById(R.id.top_content_left_ico).setOnClickListener(this);
        findViewById(R.id.imageview_pic).setOnClickListener(this);
        findViewById(R.id.imageview_cancel).setOnClickListener(this);
        pauseLayout = findViewById(R.id.linearlayout_pause);
        countdownLayout = findViewById(R.id.linearlayout_countdown);
        durationPicker = findViewById(R.id.durationPicker);
        startButton = findViewById(R.id.textview_start);
        startButton.setOnClickListener(this);
        stateIcon = findViewById(R.id.imageview_aggre);
        pauseButton = findViewById(R.id.imageview_pause);
        stopButton = findViewById(R.id.imageview_cancel);
        countdownText = findViewById(R.id.textview_countdown);
        pauseText = findViewById(R.id.textview_pasue);
        pauseButton.setOnClickListener(this);
        hintText = findViewById(R.id.textview_hint);
    }

    @Override
    public void initData() {
        durationPicker.setData(Arrays.asList(durationOptions));
        mediaPlayer = new MediaPlayer();
    }

    /**
     * A new Timer is created on each call because a cancelled Timer cannot take new tasks; the
     * task runs on the Timer's background thread, first after 5 s, and sends the value 5 each
     * time.
     */
    public void startTimerTask() {
        tickTimer = new Timer();
        TimerTask tick = new TimerTask() {
            @Override
            public void run() {
                ApiClient.sendFocusHeartbeat(FocusClockActivity.this, 5, null);
            }
        };
        //5秒循环一次
        tickTimer.schedule(tick, 1000 * 5, 1000 * 5);
    }

    /**
     * reset() returns the player to idle so a new data source can be set on every call; the
     * descriptor is closed once setDataSource has it, and prepare() blocks the calling thread. A
     * missing asset or I/O error only prints a stack trace, and no sound plays.
     */
    public void playStartSound() {
        try {
            mediaPlayer.reset();
            AssetFileDescriptor fileDescriptor = getAssets().openFd("clockStart.mp3");
            mediaPlayer.setVolume(1, 1);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.imageview_pause:
                // Pausing cancels both timers instead of suspending them; a CountDownTimer cannot
                // be resumed, so the saved remaining time is what lets a new one continue.
                if (isRunning) {
                    isRunning = false;
                    pauseLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(pauseLayout, View.VISIBLE);
                    pauseText.setText("继续");
                    pauseButton.setImageResource(R.mipmap.clock_resume_ico);
                    countDownTimer.cancel();
                    tickTimer.cancel();
                    //记录时间
                    SharedPrefsHelper.putLong(this, "courrentmillisUntilFinished", remainingMillis);

                } else {
                    isRunning = true;
                    pauseText.setText("暂停");
                    pauseLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(pauseLayout, View.GONE);
                    pauseButton.setImageResource(R.mipmap.clock_pase_ico);
                    //继续
                    long mills = SharedPrefsHelper.getLong(this, "courrentmillisUntilFinished");
                    countDownTimer = new FocusCountDownTimer(mills, 1000);
                    countDownTimer.start();
                    startTimerTask();
                }
                break;
            case R.id.textview_start:
                playStartSound();
                stateIcon.setImageResource(R.mipmap.stoped_box);
                countdownText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(countdownText, View.VISIBLE);
                durationPicker.setVisibility(View.GONE);
                // Drops the last two characters of the label and multiplies by 60: 25分钟 becomes 25
                // and then 1500 seconds, so the countdown below runs for 1,500,000 ms.
                totalMillis = Long.parseLong(durationPicker.getSelectedItem().subSequence(0, durationPicker.getSelectedItem().length() - 2).toString()) * 60;
                pauseLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(pauseLayout, View.GONE);
                startButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(startButton, View.GONE);
                hintText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(hintText, View.GONE);
                countdownLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(countdownLayout, View.VISIBLE);
                isRunning = true;
                countDownTimer = new FocusCountDownTimer(totalMillis * 1000, 1000);
                countDownTimer.start();
                startTimerTask();
                // tickCount is zeroed only after the new countdown starts, and a record with the
                // value 1 is sent immediately.
                tickCount = 0;
                recordFocusTime(1);
                break;
            case R.id.imageview_cancel:
                // Stop restores the idle views and resets the pause icon and label in case the
                // session was paused; it then clears the stored resume point and records the ticks
                // counted so far.
                countDownTimer.cancel();
                tickTimer.cancel();
                hintText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(hintText, View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
                startButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(startButton, View.VISIBLE);
                stateIcon.setImageResource(R.mipmap.playing_box);
                pauseButton.setImageResource(R.mipmap.clock_pase_ico);
                pauseText.setText("暂停");
                countdownText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(countdownText, View.GONE);
                durationPicker.setVisibility(View.VISIBLE);
                isRunning = false;
                SharedPrefsHelper.putLong(this, "courrentmillisUntilFinished", 0L);
                recordFocusTime(tickCount);
                break;
            case R.id.imageview_pic:
                Intent it = new Intent(this, WallpaperActivity.class);
                startActivity(it);

                break;
            case R.id.top_content_left_ico:
                finish();
                break;
        }
    }

    public void recordFocusTime(int recordTime) {
        ApiClient.saveFocusRecord(this, 0, 0, recordTime, 5, null);
    }


    /**
     * Formats milliseconds as MM:SS, rounding the seconds and carrying a rounded 60 into the
     * minutes: 119,600 ms gives 1 min and 59.6 s, which rounds to 60 and becomes 02:00; 1,499,400
     * ms gives 24:59. The 60-minute maximum keeps the result at five characters.
     */
    public String formatTime(int millis) {
        String formattedTime = "";
        long minute = millis / 60000;
        long second = Math.round((float) (millis % 60000) / 1000);
        if (second == 60) {
            second = 0;
            minute++;
        }
        if (minute < 10) {
            formattedTime += "";
            formattedTime += "0";
        }
        formattedTime += minute + ":";
        if (second < 10) {
            formattedTime += "0";
        }
        formattedTime += second;
        return formattedTime;
    }
}
