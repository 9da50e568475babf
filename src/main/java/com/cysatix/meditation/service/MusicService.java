/*
 * Plays meditation lessons, sleep sounds and sleep stories in a foreground service, driven by
 * intents that carry an action and a music_type. onStartCommand copies the lesson id, audio source
 * and title out of the intent's payload into fields, cancels any sleep countdown and resets the
 * volume, then starts a new track, toggles pause and resume, or restarts the countdown. The
 * MediaHelper listener set in onCreate starts playback once the audio is prepared, starts the
 * progress and report timers, and for sounds starts a SleepTimer. Its length comes from the saved
 * sound_play_duration setting, where 0 means 15 minutes and -1 means no limit. Timer threads and
 * callbacks share state through the public fields.
 */
package com.cysatix.meditation.service;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.MeditationFinishActivity;
import com.cysatix.meditation.activity.MeditationPlayActivity;
import com.cysatix.meditation.activity.SleepStoryDetailActivity;
import com.cysatix.meditation.activity.SoundDetailActivity;
import com.cysatix.meditation.bean.Audio;
import com.cysatix.meditation.bean.MeditationLessonAudio;
import com.cysatix.meditation.bean.SleepStoryDetail;
import com.cysatix.meditation.bean.SoundDetail;
import com.cysatix.meditation.bean.User;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityNavigator;
import unnamed.AppManager;
import unnamed.ApiClient;
import unnamed.BackgroundMusicHelper;
import unnamed.CompletionDialog;
import unnamed.LogHelper;
import unnamed.SharedPrefsHelper;
import unnamed.TimeHelper;
import unnamed.VolumeHelper;

public class MusicService extends Service {

    /**
     * The switch in onStartCommand compares against the same text as literals, so changing these
     * constants does not change how it matches.
     */
    public static String START_MUSIC_ACTION = "START_MUSIC";
    public static String OPERATE_MUSIC_ACTION = "OPERATE_MUSIC";

    //0 不特指 1 冥想 2 睡眠 3故事
    public int musicType;

    /**
     * The serializable payload from the HL_Music extra; onStartCommand casts it to the bean that
     * matches musicType.
     */
    public Object musicData;

    public String audioSrc;
    public MeditationLessonAudio lessonAudio;
    public Audio audio;

    public String bgColor;
    public SoundDetail soundDetail;
    public SleepStoryDetail sleepStoryDetail;

    public String title;
    public int lessonId;
    /**
     * Passed to MediaHelper.play; only type 2 (sound) sets it to true.
     */
    public boolean isSoundPlay = false;

    public Context appContext;
    /**
     * The shared MediaHelper instance; onCreate installs the listener that drives the timers and
     * broadcasts.
     */
    public MediaHelper mediaPlayer;
    /**
     * Built again before each broadcast sent from the main thread.
     */
    public Intent broadcastIntent;

    public ActivityNavigator activityNavigator;

    public Timer progressTimer;
    public Timer reportTimer;

    /**
     * Sent as the mode with each progress report; onCompletion sets it to 1.
     */
    public int playMode = 2; // 1 冥想 2 声音

    /**
     * Makes the 85% report fire once per track; only START_MUSIC sets it back to false.
     */
    public boolean finishReported = false; //完成课程后是否已上报
    /**
     * Set when a sound is prepared and formatted into the SoundBroadcasting event when the sleep
     * timer ends.
     */
    public long startTime = 0;//开始计时时间
    public SleepTimer sleepTimer;

    public Handler handler = new Handler();
    /**
     * The whole seconds left on the last tick, used to resume the countdown after a pause; 0 means
     * the next start uses the full length.
     */
    public int remainingSeconds = 0;
    /**
     * Keeps the volume fade in the last 10 seconds to a single run per countdown.
     */
    public boolean guideVolumeRaised = false;

    /**
     * Each call makes a new Timer; START_MUSIC cancels the earlier one before a new track
     * prepares.
     */
    public void startReportTimer() {
        // 创建一个定时器，每5秒上报一次播放进度
        reportTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // 如果正在播放音频
                if (mediaPlayer.getCurrentPosition() > 0 && mediaPlayer.isPlaying()) {
                    // 获取当前播放时间
                    long currentTime = mediaPlayer.getCurrentPosition();
                    // 当前播放秒数对60取余
                    int currentDuration = (int) (currentTime / 1000 % 60);

                    ApiClient.reportPlayProgress(MusicService.this, lessonId, playMode,                             currentDuration, 5, null);
                }
            }
        };
        // 从一开始，每隔5秒执行一次task中的run方法
        reportTimer.schedule(task, 0, 5000);
    }

    /**
     * Counts down the sleep limit for a looping sound, keeping remainingSeconds up to date on each
     * tick and stopping playback when it ends.
     */
    public class SleepTimer extends CountDownTimer {

        public SleepTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

            final User user = User.getUser();
            // Sets the guide volume again 500 ms later, using the user read when the timer
            // finished.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (user != null && user.getSetting() != null) {
                        mediaPlayer.setVolume(user.getSetting().getGuide_volume(), 100);
                    }
                }
            }, 500);
            // Cleared so the next timer can fade again, and a resume starts a full countdown.
            guideVolumeRaised = false;
            remainingSeconds = 0;

            // Pauses and rewinds only if audio is still playing, then announces the end the same
            // way a finished track is announced.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                broadcastIntent = new Intent();
                broadcastIntent.setAction("MUSIC_COMPLETE_PLAY");
                appContext.sendBroadcast(broadcastIntent);
            }
            // 冥想睡眠结束记录时长
            int minute;
            // A stored 0 counts as 15 minutes; a stored 30 gives a BroadcastingLength of 30 * 60 =
            // 1800.
            if (SharedPrefsHelper.getInt(appContext, "sound_play_duration") == 0) {
                minute = 15;
            } else {
                minute = SharedPrefsHelper.getInt(appContext, "sound_play_duration");
            }
            //声音播放打卡
            ApiClient.trackEvent(appContext,                  "SoundBroadcasting",                  new String[]{"UID", "SoundID", "BroadcastingLength", "BroadcastingTime"},                  new int[]{User.getUser()!=null?User.getUser().getId():0,                         soundDetail.getCourse().getId(),                         minute * 60},                  TimeHelper.format(startTime),                  null);

            ApiClient.updatePlayRecord(appContext, lessonId, null);

            if (sleepTimer!=null) {
                sleepTimer.cancel();
            }
            // Clears the volume state left by the fade started in onTick.
            VolumeHelper.reset();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            User user = User.getUser();
            // Integer division rounds down: 9,999 ms left gives 9.
            remainingSeconds = (int)(millisUntilFinished/1000);
            // 倒计时最后10秒，把播放音量提升到语音音量
            if (remainingSeconds <= 10 && guideVolumeRaised==false && user!=null && user.getSetting() != null) {
                // Set before the fade starts so that later ticks in the last 10 seconds skip this
                // block.
                guideVolumeRaised = true;
                int volume = user.getSetting().getGuide_volume();
                VolumeHelper.fade(appContext, volume,100);
            }
        }
    }

    public void startSleepTimer(int duration) {
        //-1代表不限时
        if (duration != -1) {
            // The duration is in seconds and is turned into milliseconds, with a tick every
            // second: 15 minutes is 900 s, or 900,000 ms. This method does not cancel an earlier
            // timer, so callers do that first.
            sleepTimer = new SleepTimer(duration * 1000, 1000);
            sleepTimer.start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Promotes the service to the foreground as soon as it is created, under notification id
        // 100.
        startForeground(100, createNotification());

        mediaPlayer = MediaHelper.getInstance(appContext);
        mediaPlayer.setmOnMediaHelperListener(new MediaHelper.Listener() {
            @Override
            public void onCompletion() {
                LogHelper.log("onCompletion");
                playMode = 1;
                // Rewinds so the next play starts from the beginning; only type 1 (meditation)
                // goes on to the completion dialog.
                mediaPlayer.seekTo(0);
                broadcastIntent = new Intent();
                broadcastIntent.setAction("MUSIC_COMPLETE_PLAY");
                appContext.sendBroadcast(broadcastIntent);
                Log.i("alnerix_iv_play", "onCompletion");
                if (musicType != 1) return;

                // The dialog is attached to the activity that AppManager reports as current; a
                // newly built dialog is not showing yet, so show() runs.
                Dialog dialog = new CompletionDialog(AppManager.getInstance().currentActivity(), lessonId);
                if (!dialog.isShowing()) {
                    dialog.show();
                    VdsAgent.showDialog(dialog);
                }
                // The finish screen is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Intent finishIntent = new Intent(appContext, MeditationFinishActivity.class);
                        finishIntent.putExtra("meditationLessonAudio", lessonAudio);
                        finishIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(finishIntent);
                    }
                });
            }

            @Override
            public void onPrepared() {
                LogHelper.log("onPrepared");
                // The total length is read before start() and broadcast as music_total so the
                // screens can size their progress bars.
                long duration = mediaPlayer.getDuration();
                mediaPlayer.start();
                broadcastIntent = new Intent();
                broadcastIntent.putExtra("music_total", duration);
                broadcastIntent.setAction("MUSIC_START_PLAY");
                appContext.sendBroadcast(broadcastIntent);

                // Asks the home screen to pause its background music so two tracks do not play at
                // once.
                if (BackgroundMusicHelper.getInstance(appContext).isPlaying()) {
                    Intent pauseIntent = new Intent();
                    pauseIntent.setAction("HOME_BG_STATE_PAUSE");
                    appContext.sendBroadcast(pauseIntent);
                }

                // Both timers start again on every prepare; START_MUSIC has already cancelled the
                // old ones.
                startProgressTimer();
                startReportTimer();

                //声音播放打卡
                if (musicType == 2) {
                    startTime = System.currentTimeMillis();
                    int minute;
                    if (SharedPrefsHelper.getInt(appContext, "sound_play_duration") == 0) {
                        minute = 15;
                    } else {
                        minute = SharedPrefsHelper.getInt(appContext, "sound_play_duration");
                    }
                    // -1 means no limit, so no sleep timer is started.
                    if (minute != -1) {
                        startSleepTimer(minute * 60);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the navigator, player, both timers and the sleep countdown when the service ends.
        if (activityNavigator != null) {
            activityNavigator.dismiss();
        }

        if (mediaPlayer != null) {
            // Stops playback before release frees the player.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (progressTimer != null) {
            // 取消定时器
            progressTimer.cancel();
            progressTimer = null;
        }

        if (reportTimer != null) {
            reportTimer.cancel();
            reportTimer = null;
        }
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        LogHelper.log("onDestroy-music");

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        super.onStartCommand(intent, flags, startId);
        // A restart of the sticky service brings a null intent; it returns without touching any
        // playback state.
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        //0:无 1:冥想 2:睡眠冥想 3:睡眠故事
        musicType = intent.getIntExtra("music_type", 0);
        musicData = intent.getSerializableExtra("HL_Music");
        // Each branch casts the payload to the bean for its type, and a payload of another class
        // throws ClassCastException. Type 0 leaves the fields from the previous track as they
        // were.
        if (musicType == 1) {
            lessonAudio = (MeditationLessonAudio) musicData;
            lessonId = intent.getIntExtra("HL_Meditation_Music_ID",                  0);
            audioSrc = intent.getStringExtra("HL_Meditation_Music");
            audio = (Audio) intent.getSerializableExtra("HL_Audio");
            title = lessonAudio.getLesson().getTitle();
            isSoundPlay = false;
        } else if (musicType == 2) {
            soundDetail = (SoundDetail) musicData;
            bgColor = intent.getStringExtra("bg_color");
            // Sounds and stories take lessonId from their lesson; meditation takes it from the
            // HL_Meditation_Music_ID extra.
            lessonId = soundDetail.getLesson().getId();
            audioSrc = soundDetail.getAudio().getAudio_src();
            title = soundDetail.getLesson().getTitle();
            isSoundPlay = true;
        } else if (musicType == 3) {
            sleepStoryDetail = (SleepStoryDetail) musicData;
            lessonId = sleepStoryDetail.getLesson().getId();
            audioSrc = sleepStoryDetail.getAudio().getAudio_src();
            title = sleepStoryDetail.getLesson().getTitle();
            isSoundPlay = false;
        }
        // Runs for every action, pause and resume included; a resume builds the timer again from
        // remainingSeconds.
        if (sleepTimer != null) {
            sleepTimer.cancel();
        }
        VolumeHelper.reset();
        //读取保存的导航音量
        User user = User.getUser();
        if (user != null && user.getSetting() != null) {
            // Sets the player volume to the user's saved guide volume before any action runs.
            mediaPlayer.setVolume(user.getSetting().getGuide_volume(), 100);
        }

        switch (intent.getAction()) {
            case "START_MUSIC":
                LogHelper.log("START_MUSIC...............START_MUSIC："+mediaPlayer);
                // A new track may send its 85% report again.
                finishReported = false;
                if (progressTimer != null) {
                    progressTimer.cancel();
                }
                if (reportTimer != null) {
                    reportTimer.cancel();
                }
                // Playback actually starts in the onPrepared callback, which also starts the new
                // timers.
                mediaPlayer.play(audioSrc, isSoundPlay);
                if (musicType == 2) {
                    // Sounds loop, so only the SleepTimer ends them.
                    mediaPlayer.setLooping(true);
                }
                openPlayerScreen();
                break;
            case "OPERATE_MUSIC":
                // OPERATE_MUSIC toggles playback: it pauses if audio is playing and resumes
                // otherwise.
                if (mediaPlayer.isPlaying()) {
                    LogHelper.log("OPERATE_MUSIC...............暂停");
                    mediaPlayer.pause();
                    if (musicType == 2) {
                        if (sleepTimer != null) {
                            sleepTimer.cancel();
                        }
                    }
                } else {
                    LogHelper.log("OPERATE_MUSIC...............继续");
                    mediaPlayer.start();
                    if (musicType == 2) {
                        int minute;
                        if (SharedPrefsHelper.getInt(appContext, "sound_play_duration") == 0) {
                            minute = 15;
                        } else {
                            minute = SharedPrefsHelper.getInt(appContext, "sound_play_duration");
                        }
                        if (minute != -1) {
                            // 如果是从暂停状态切回来，要用最近一次记录的倒计时剩余时间继续计算
                            startSleepTimer(remainingSeconds ==0?minute*60: remainingSeconds);
                        }
                    }
                }
                break;
            case "SOUND_DURATION":
                // Restarts the full countdown with the new setting, so it is used at once even in
                // the middle of playback.
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                }
                int minute;
                if (SharedPrefsHelper.getInt(appContext, "sound_play_duration") == 0) {
                    minute = 15;
                } else {
                    minute = SharedPrefsHelper.getInt(appContext, "sound_play_duration");
                }
                if (minute != -1) {
                    startSleepTimer(minute * 60);
                }
                break;
            default:
                break;
        }

        // Asks the system to restart the service after it is killed; the restart brings the
        // null-intent case above.
        return START_STICKY;
    }

    public void startProgressTimer() {
        // 创建一个定时器，每0.3秒更新一次播放进度
        progressTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    // Runs on the Timer's background thread, every 300 ms while audio is playing.
                    final long current = mediaPlayer.getCurrentPosition();
                    // A local intent, so the main thread's broadcasts never share this one.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("MUSIC_PROGRESS_PLAY");
                    broadcastIntent.putExtra("music_progress", current);
                    appContext.sendBroadcast(broadcastIntent);

                    // The progress broadcast goes out even at position 0, but the 85% checks need
                    // a position above 0.
                    if (current <= 0) return;

                    //播放到85%完成
                    if (musicType == 1 && (double) current * 1.0 / mediaPlayer.getDuration() >= 0.85 && !finishReported) {
                        // Set before the reports so the next tick skips this block; with a 600,000
                        // ms track it fires once, at 510,000 ms.
                        finishReported = true;
                        ApiClient.trackEvent(appContext,                  "LessonBroadcastingFinish",                  new String[]{"UID", "LessonID", "FinishCount", "FinishTime"},                  new int[]{User.getUser()!=null?User.getUser().getId():0,                          lessonAudio.getLesson().getId(),                          1},                  TimeHelper.now(),                  null);
                        Intent intent = new Intent();
                        intent.setAction("STUDY_85");
                        // Tells listening screens that the lesson counts as studied.
                        sendBroadcast(intent);
                        ApiClient.updatePlayRecord(appContext, lessonId, null);
                    }

                    //播放到85%完成
                    if (musicType == 3 && (double) current * 1.0 / mediaPlayer.getDuration() >= 0.85 && !finishReported) {
                        finishReported = true;
                        //故事库打卡
                        ApiClient.trackEvent(appContext,                  "StoryBroadcastingFinish",                  new String[]{"UID", "StoryID", "FinishCount", "FinishTime"},                  new int[]{User.getUser()!=null?User.getUser().getId():0,                          sleepStoryDetail.getCourse().getId(),                          1},                  TimeHelper.now(),                  null);

                        // Stories record play progress the same way lessons do when they reach
                        // 85%.
                        ApiClient.updatePlayRecord(appContext, lessonId, null);
                    }

                }
            }
        };
        // First run after 5 ms, then every 300 ms.
        progressTimer.schedule(task, 5, 300);
    }


    public final Notification createNotification() {
        //Build.VERSION.SDK_INT:获取当前手机的版本号例如4.3版本这个数值就是18.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "HL_MusicService";
            String channelName = "HL_MusicService";
            // Creating a channel that already exists does nothing, so doing it on each service
            // start does no harm; channels only exist from Android 8.0 (O) on.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        // The builder uses the same channel id as the channel created above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "HL_MusicService")
                .setContentTitle("正在播放...")
                .setContentText(title)
                .setSmallIcon(R.mipmap.ic_notification)
                .setTicker("通知的提示语");

        return builder.build();
    }

    public void openPlayerScreen() {
        // The navigator is a shared instance, and each START_MUSIC replaces its listener, so
        // navigation always opens the screen for the latest track.
        activityNavigator = ActivityNavigator.getInstance(appContext);
        activityNavigator.setListener(new ActivityNavigator.Listener() {
            @Override
            public void onNavigate() {
                Intent intent = null;
                // Types 1 and 2 have their own screens; every other type, 3 included, opens the
                // story screen with sleepStoryDetail.
                if (musicType == 1) {
                    intent = new Intent(appContext, MeditationPlayActivity.class);
                    intent.putExtra("id", lessonAudio.getLesson().getId());
                    if (audio != null) {
                        intent.putExtra("Audio", audio);
                    }
                } else if (musicType == 2) {
                    intent = new Intent(appContext, SoundDetailActivity.class);
                    intent.putExtra("id", soundDetail.getCourse().getId());
                    intent.putExtra("bg_color", bgColor);
                } else {
                    intent = new Intent(appContext, SleepStoryDetailActivity.class);
                    intent.putExtra("id", sleepStoryDetail.getCourse().getId());
                }

                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            }
        });
    }
}
