/*
 * Tests the wallpaper screen and the focus clock. lastBroadcast() walks the application's sent
 * broadcasts from newest to oldest and returns the most recent one with the given action, or null.
 * The wallpaper test checks that a chosen background or volume is written to the stored user, sent
 * to home by broadcast and saved on the server. It also checks that a locked background opens the
 * VIP screen until a purchase unlocks it. The focus-clock tests check the countdown text, pause
 * and resume, the seconds reported on stop and on finish, and that closing the screen removes the
 * user from the server's focused set.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import unnamed.SharedPrefsHelper;

public class WallpaperAndFocusTest extends AppTest {

    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void choosingABackgroundOrVolumeSavesItAndTellsHome() throws Exception {
        String tel = newTel();
        signIn(tel);
        WallpaperActivity wallpaper = Robolectric.setupActivity(WallpaperActivity.class);
        // The test server provides three backgrounds, and the volume slider starts at 50.
        waitFor(() -> wallpaper.bgList.size() == 3);
        assertEquals(50, wallpaper.seekBar.getProgress());

        // Item 1 must store bg_id 2 in the saved user, tell home to reset with a video background
        // and update the server's copy.
        clickItem(wallpaper.recyclerView, 1);
        JSONObject stored = new JSONObject(SharedPrefsHelper.getString(context(), "UserloginMsg"));
        assertEquals(2, stored.getJSONObject("setting").getInt("bg_id"));
        assertEquals("video", lastBroadcast("HOME_BG_STATE_RESET").getStringExtra("bg_type"));
        waitFor(() -> server.user(tel).getAsJsonObject("setting").get("bg_id").getAsInt() == 2);

        // setProgress() is not a touch, so the stop-tracking callback is called by hand to trigger
        // the save. The broadcast extra is read with a default of -1, so a missing value fails the
        // check.
        wallpaper.seekBar.setProgress(0);
        shadowOf(wallpaper.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(wallpaper.seekBar);
        assertEquals(0, lastBroadcast("HOME_BG_STATE_CHANGE_VOLUME").getIntExtra("bg_audio_volume", -1));
        assertEquals(0, new JSONObject(SharedPrefsHelper.getString(context(), "UserloginMsg"))
                .getJSONObject("setting").getInt("bg_volume"));
        waitFor(() -> server.user(tel).getAsJsonObject("setting").get("bg_volume").getAsInt() == 0);

        // Item 2 is locked: clicking it opens the VIP screen, and its lock icon stays visible.
        clickItem(wallpaper.recyclerView, 2);
        Intent vipIntent = shadowOf(wallpaper).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), vipIntent.getComponent().getClassName());
        View lock = wallpaper.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, vipIntent).setup().get();
        waitFor(() -> vip.planList.getChildCount() == 2);
        // After a paid purchase, advance(0) runs pending main-thread work, and a fresh measure and
        // layout rebind the items, so the lock must now be gone.
        buyPaid(vip);
        advance(0);
        wallpaper.recyclerView.measure(0, 0);
        wallpaper.recyclerView.layout(0, 0, 1080, 4000);
        assertEquals(View.GONE, wallpaper.recyclerView.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.item_lock).getVisibility());
        // Clicking item 2 again now selects it, storing bg_id 3 together with level 1.
        clickItem(wallpaper.recyclerView, 2);
        stored = new JSONObject(SharedPrefsHelper.getString(context(), "UserloginMsg"));
        assertEquals(3, stored.getJSONObject("setting").getInt("bg_id"));
        assertEquals(1, stored.getInt("level"));
    }

    @Test
    public void focusClockCountsDownPausesResumesAndRecords() throws Exception {
        int userId = signIn(newTel()).getInt("id");
        FocusClockActivity clock = Robolectric.setupActivity(FocusClockActivity.class);
        // The picker defaults to five minutes, and starting sets totalMillis to 300.
        assertEquals("5分钟", clock.durationPicker.getSelectedItem());
        clock.startButton.performClick();
        assertEquals(300, clock.totalMillis);
        assertEquals(View.VISIBLE, clock.countdownLayout.getVisibility());
        // One simulated second must show 04:59, report a one-second focus record and make the
        // server list the user as focused.
        advance(1000);
        assertEquals("04:59", clock.countdownText.getText().toString());
        waitFor(() -> server.focusRecords.stream().anyMatch(r -> r.get("user_id").getAsInt() == userId
                && r.get("seconds").getAsInt() == 1));
        waitFor(() -> server.focused.containsKey(userId));

        // Pausing stores the remaining milliseconds, here between 290000 and 300000, and freezes
        // the display through ten more seconds. Resuming for two seconds then gives 04:57.
        clock.pauseButton.performClick();
        assertEquals("继续", clock.pauseText.getText().toString());
        long left = SharedPrefsHelper.getLong(context(), "courrentmillisUntilFinished");
        assertTrue(left > 290000 && left < 300000);
        advance(10000);
        assertEquals("04:59", clock.countdownText.getText().toString());
        clock.pauseButton.performClick();
        advance(2000);
        assertEquals("04:57", clock.countdownText.getText().toString());

        // tickCount is read before stopping so the reported seconds can be matched to it.
        int elapsed = clock.tickCount;
        clock.stopButton.performClick();
        assertEquals(View.VISIBLE, clock.startButton.getVisibility());
        waitFor(() -> server.focusRecords.stream().anyMatch(r -> r.get("user_id").getAsInt() == userId
                && r.get("seconds").getAsInt() == elapsed));

        // A restart left for 301 seconds runs past the full 300, so the hint must show and 300
        // seconds must be reported.
        clock.startButton.performClick();
        advance(301000);
        assertEquals(View.VISIBLE, clock.hintText.getVisibility());
        waitFor(() -> server.focusRecords.stream().anyMatch(r -> r.get("user_id").getAsInt() == userId
                && r.get("seconds").getAsInt() == 300));
        // The picture must open the wallpaper screen.
        clock.findViewById(R.id.imageview_pic).performClick();
        assertEquals(WallpaperActivity.class.getName(), shadowOf(clock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheFocusClockStopsItsHeartbeats() throws Exception {
        int userId = signIn(newTel()).getInt("id");
        // The controller takes the clock through pause, stop and destroy right after starting it.
        ActivityController<FocusClockActivity> controller = Robolectric.buildActivity(FocusClockActivity.class).setup();
        controller.get().startButton.performClick();
        controller.pause().stop().destroy();
        // Seven seconds pass on the real clock, not the simulated one; afterwards the server must
        // not list the user as focused.
        Thread.sleep(7000);
        assertFalse(server.focused.containsKey(userId));
    }
}
