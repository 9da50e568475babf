/*
 * Drives the sleep-story detail screen under Robolectric against the test server held by AppTest.
 * Each test signs in a fresh phone number and opens the screen with open(), which builds the
 * activity from an intent carrying the story id and blocks until its detail field is set. It then
 * releases queued service starts and moves the simulated clock, so playback can be read from the
 * MediaHelper singleton. The first test covers the labels, playback, the finish event and a locked
 * story; the second covers pausing the home music, the foreground notification and the way back
 * from another screen.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.service.MediaHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.BackgroundMusicHelper;

public class SleepStoryDetailActivityTest extends AppTest {

    private SleepStoryDetailActivity open(int id) {
        Intent intent = new Intent(context(), SleepStoryDetailActivity.class).putExtra("id", id);
        SleepStoryDetailActivity story = Robolectric.buildActivity(SleepStoryDetailActivity.class, intent).setup().get();
        // Callers read views that depend on the loaded detail, so open() returns only once detail
        // is non-null.
        waitFor(() -> story.detail != null);
        return story;
    }

    @Test
    public void storyPlaysInTheServiceAndCountsAsHeardAtEightyFivePercent() throws Exception {
        int userId = signIn(newTel()).getInt("id");
        SleepStoryDetailActivity story = open(401);
        assertEquals("月亮上的兔子", story.titleText.getText().toString());
        assertEquals("周安", story.teacherText.getText().toString());
        // Service starts are released here, and the 200 ms advance runs the player's pending steps
        // before isPlaying() is read.
        deliverServiceStarts();
        advance(200);
        assertTrue(MediaHelper.getInstance(context()).isPlaying());
        assertTrue(story.playButton.isClickable());

        // Advances 54 seconds of simulated time, then waits until the server has recorded a
        // StoryBroadcastingFinish event carrying this user's id.
        advance(54000);
        waitFor(() -> server.events.stream().anyMatch(e -> "StoryBroadcastingFinish".equals(e.get("event").getAsString())
                && e.get("user_id").getAsInt() == userId));
        // Tapping play again turns playback off once the resulting service start is delivered.
        story.playButton.performClick();
        deliverServiceStarts();
        assertFalse(MediaHelper.getInstance(context()).isPlaying());

        // Story 403 is expected to be locked for this user: the membership button shows and the
        // play button is removed from layout.
        SleepStoryDetailActivity locked = open(403);
        assertEquals(View.VISIBLE, locked.vipButton.getVisibility());
        assertEquals(View.GONE, locked.playButton.getVisibility());
    }

    @Test
    public void playbackHoldsTheHomeMusicKeepsANotificationAndLeadsBack() throws Exception {
        signIn(newTel());
        BackgroundMusicHelper home = BackgroundMusicHelper.getInstance(context());
        // Home music is set to a file served by the test server and started first, so the story
        // has something to pause.
        home.setSource(server.url() + "/media/audio/home.wav");
        advance(200);
        home.play();
        assertTrue(home.isPlaying());

        SleepStoryDetailActivity story = open(402);
        deliverServiceStarts();
        advance(200);
        // Starting the story must send a HOME_BG_STATE_PAUSE broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "HOME_BG_STATE_PAUSE".equals(i.getAction())));
        // The music service's last foreground notification carries the now-playing title.
        Notification notification = shadowOf(music.get()).getLastForegroundNotification();
        assertEquals("正在播放...", shadowOf(notification).getContentTitle().toString());

        // The last child of another activity's content view is expected to be the entry added
        // while a story plays; clicking it must reopen story 402.
        AboutActivity elsewhere = Robolectric.setupActivity(AboutActivity.class);
        ViewGroup content = elsewhere.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SleepStoryDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(402, back.getIntExtra("id", 0));

        // Destroying the service must remove that entry, leaving one child, and stop playback.
        music.destroy();
        assertEquals(content.getChildCount(), 1);
        assertFalse(MediaHelper.getInstance(context()).isPlaying());
    }
}
