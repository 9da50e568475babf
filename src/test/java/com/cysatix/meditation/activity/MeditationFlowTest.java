/*
 * Drives the course detail, lesson player and finish screens under Robolectric against the test
 * server that AppTest provides. Each test opens an activity with an "id" extra and waits for the
 * loaded fields to fill. It then asserts on views, and on the next activity the shadows recorded
 * as started. Effects on the server, such as favorites, study reports and finished lessons, are
 * read back through server.user or through raw API replies fetched with call. The lesson test
 * moves the clock by hand: 200 + 54000 + 6000 ms passes the 60000 ms length that shows as "01:00".
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Audio;
import com.cysatix.meditation.service.MediaHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AudioSelectDialog;
import unnamed.CompletionDialog;
import unnamed.SharedPrefsHelper;

public class MeditationFlowTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume. The wait for a non-null course
     * means callers assert on loaded data, not on the empty layout.
     */
    private MeditationDetailActivity openCourse(int id) {
        Intent intent = new Intent(context(), MeditationDetailActivity.class).putExtra("id", id);
        MeditationDetailActivity detail = Robolectric.buildActivity(MeditationDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.course != null);
        return detail;
    }

    @Test
    public void courseWithLockedChaptersShowsItsPartsAndSendsNonMembersToVip() throws Exception {
        String tel = newTel();
        signIn(tel);
        SharedPrefsHelper.putInt(context(), "hl_pushSwitch", 1);
        MeditationDetailActivity detail = openCourse(102);
        assertEquals("七天专注训练", detail.titleText.getText().toString());
        assertEquals("2位老师共同创作", detail.teacherText.getText().toString());
        assertEquals("PRO", detail.tags.get(0));
        // Course 102 is expected to have three items and, for a user who is not a member, to show
        // the VIP button in place of the start button.
        assertEquals(3, detail.courseItems.size());
        assertEquals("开始练习第 1 章", detail.startButton.getText().toString());
        assertEquals(View.VISIBLE, detail.vipButton.getVisibility());
        assertEquals(View.GONE, detail.startButton.getVisibility());
        assertEquals(View.GONE, detail.skillLayout.getVisibility());
        // innerCourses fills in after the course itself, so it needs its own wait.
        waitFor(() -> detail.innerCourses.size() == 1);

        // Item 0 opens chapter 1021 with a plain start. Item 1 must instead go to VipActivity
        // through startActivityForResult, which is what a locked chapter does for a user who is
        // not a member.
        clickItem(detail.courseList, 0);
        assertEquals(1021, shadowOf(detail).getNextStartedActivity().getIntExtra("id", 0));
        clickItem(detail.courseList, 1);
        assertEquals(VipActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());

        detail.favoriteCheckBox.performClick();
        // A second detail screen is opened after the server has the favorite. Its checked box
        // therefore shows the state came back from the server, not from the first instance.
        waitFor(() -> server.user(tel) != null && detail.favoriteCheckBox.isChecked());
        MeditationDetailActivity again = openCourse(102);
        assertTrue(again.favoriteCheckBox.isChecked());
    }

    @Test
    public void videoBackgroundPlaysThroughTheCache() throws Exception {
        JSONObject user = signIn(newTel());
        // A server-hosted wav path stands as the background URL. The asserted 60000 ms duration is
        // that file's length.
        String video = server.url() + "/media/audio/bg.wav";
        user.getJSONObject("setting").put("bg_type", "video").put("bg_url", video);
        // The login JSON is rewritten before the player is built, so the player sees the video
        // background setting when it is created.
        SharedPrefsHelper.putString(context(), "UserloginMsg", user.toString());
        Intent intent = new Intent(context(), MeditationPlayActivity.class).putExtra("id", 1011);
        MeditationPlayActivity player = Robolectric.buildActivity(MeditationPlayActivity.class, intent).setup().get();
        waitFor(() -> player.lessonAudio != null);
        assertEquals(View.VISIBLE, player.videoView.getVisibility());
        assertEquals(View.GONE, player.backgroundImage.getVisibility());
        assertEquals(video, player.videoView.videoPath);

        // Robolectric creates no real surface, so the surface callback is invoked by hand to let
        // the video view start. advance(200) runs the work it posts.
        player.videoView.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 1080, 1920);
        advance(200);
        assertEquals(60000, player.videoView.getDuration());
        // getProxyUrl keeps returning the remote URL until the proxy has a cached copy. The
        // changed value is then opened as a local file and must hold more than 1000 bytes.
        waitFor(() -> !video.equals(com.cysatix.HLApplication.getProxy(context()).getProxyUrl(video)));
        assertTrue(new java.io.File(com.cysatix.HLApplication.getProxy(context()).getProxyUrl(video)).length() > 1000);

        // With the setting removed, a player built from the same intent falls back to the
        // background image.
        user.remove("setting");
        SharedPrefsHelper.putString(context(), "UserloginMsg", user.toString());
        MeditationPlayActivity plain = Robolectric.buildActivity(MeditationPlayActivity.class, intent).setup().get();
        waitFor(() -> plain.lessonAudio != null);
        assertEquals(View.VISIBLE, plain.backgroundImage.getVisibility());
    }

    @Test
    public void singleChapterCourseOffersItsAudiosAndStartsTheChosenOne() throws Exception {
        signIn(newTel());
        MeditationDetailActivity detail = openCourse(101);
        // Course 101 has a single chapter, so the chapter list is hidden, the skill section shows,
        // and the button reads without a chapter number.
        assertEquals(View.GONE, detail.chapterLayout.getVisibility());
        assertEquals(View.VISIBLE, detail.skillLayout.getVisibility());
        assertEquals("开始练习", detail.startButton.getText().toString());
        waitFor(() -> detail.audioSelectIcon.getVisibility() == View.VISIBLE);

        detail.audioSelectLayout.performClick();
        // Child 1 of the dialog's item list is the audio whose name and id, 10111, the following
        // assertions expect in the start intent.
        AudioSelectDialog select = (AudioSelectDialog) ShadowDialog.getLatestDialog();
        ((LinearLayout) select.findViewById(R.id.ll_items)).getChildAt(1).performClick();
        assertEquals("男声", detail.audioNameText.getText().toString());
        detail.startButton.performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(1011, play.getIntExtra("id", 0));
        assertEquals(10111, ((Audio) play.getSerializableExtra("Audio")).getId());

        // Paging is set to non-default values first, so the check after onNewIntent proves the new
        // intent resets it to page 1 with more to load.
        detail.pageNumber = 3;
        detail.hasMore = false;
        detail.onNewIntent(new Intent().putExtra("id", 105));
        // The old course is still non-null, so the wait also matches the new title. Course 105
        // then starts with no Audio extra.
        waitFor(() -> detail.course != null && "深度睡眠引导".equals(detail.titleText.getText().toString()));
        assertTrue(detail.pageNumber == 1 && detail.hasMore);
        detail.startButton.performClick();
        assertEquals(null, shadowOf(detail).getNextStartedActivity().getSerializableExtra("Audio"));
    }

    @Test
    public void lessonPlaysReportsAndEndsOnTheFinishScreen() throws Exception {
        String tel = newTel();
        int userId = signIn(tel).getInt("id");
        Intent intent = new Intent(context(), MeditationPlayActivity.class).putExtra("id", 1062);
        MeditationPlayActivity player = Robolectric.buildActivity(MeditationPlayActivity.class, intent).setup().visible().get();
        waitFor(() -> player.lessonAudio != null);
        assertEquals("安静入眠", player.titleText.getText().toString());
        assertEquals("周安", player.teacherText.getText().toString());
        assertEquals(View.GONE, player.talkerImage.getVisibility());

        // Each play-button change is followed by deliverServiceStarts before MediaHelper's playing
        // state is checked.
        deliverServiceStarts();
        advance(200);
        assertTrue(MediaHelper.getInstance(context()).isPlaying());
        assertEquals("01:00", player.totalTimeText.getText().toString());
        assertTrue(player.playButton.isClickable());
        // The study report reaches the server once playback has begun.
        waitFor(() -> server.studied.containsKey(userId));

        player.collectCheckBox.performClick();
        waitFor(() -> server.user(tel) != null && collected(userId, 1062));

        // The first click pauses and the second resumes. The pause is checked before the clock is
        // moved.
        player.playButton.performClick();
        deliverServiceStarts();
        assertFalse(MediaHelper.getInstance(context()).isPlaying());
        player.playButton.performClick();
        deliverServiceStarts();
        // After 54000 ms the finished report must have reached the server. The last 6000 ms
        // carries playback to its end, where the completion dialog is shown.
        advance(54000);
        waitFor(() -> finished(userId, 1062));
        advance(6000);

        CompletionDialog done = (CompletionDialog) ShadowDialog.getLatestDialog();
        done.findViewById(R.id.tv_sure).performClick();
        advance(0);
        // The finish screen is started from the application context, so the application's shadow
        // records it rather than the player's.
        Intent finishIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeditationFinishActivity.class.getName(), finishIntent.getComponent().getClassName());
        MeditationFinishActivity finish = Robolectric.buildActivity(MeditationFinishActivity.class, finishIntent).setup().get();
        // For a fresh user who has finished one lesson, the day count is expected to be "1", and
        // similar courses are listed.
        waitFor(() -> finish.daysText.getText().length() > 0 && !finish.similarItems.isEmpty());
        assertEquals("1", finish.daysText.getText().toString());
        assertEquals(View.VISIBLE, finish.similarLayout.getVisibility());
        clickItem(finish.similarList, 0);
        Intent next = shadowOf(finish).getNextStartedActivity();
        assertEquals(finish.similarItems.get(0).getCourse_id(), next.getIntExtra("id", 0));
    }

    /**
     * Fetches the lesson's audio reply for lessonId and searches the raw JSON text for is_follow
     * set to 1.
     */
    private boolean collected(int userId, int lessonId) {
        return call(cb -> unnamed.ApiClient.requestLessonAudio(context(), unnamed.ApiConfig.LESSON_AUDIO, lessonId, cb))
                .contains("\"is_follow\":1");
    }

    /**
     * Requests course 106's detail with the arguments 1 and 20, and searches the raw JSON text for
     * study_finished set to 1.
     */
    private boolean finished(int userId, int lessonId) {
        return call(cb -> unnamed.ApiClient.requestCourseDetail(context(), unnamed.ApiConfig.COURSE_DETAIL, 106, 1, 20, cb))
                .contains("\"study_finished\":1");
    }
}
