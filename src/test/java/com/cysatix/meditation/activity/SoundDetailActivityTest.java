/*
 * Exercises the sound detail screen. open() launches it with a sound id and a background colour
 * given as three comma-separated numbers, then waits for the loaded detail. hasEvent() searches
 * the server's recorded events by name plus an extra check. The free-sound test follows playback,
 * the play report, a timed stop chosen in the duration dialog, replay, sharing and the end of
 * reporting once the service is gone. The members-only test follows the lock, a failed purchase, a
 * paid one and the activity result that finally lets the sound play.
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
import com.cysatix.meditation.service.MediaHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import unnamed.DurationDialog;
import unnamed.ShareDialog;
import unnamed.SharedPrefsHelper;

public class SoundDetailActivityTest extends AppTest {

    private SoundDetailActivity open(int id) {
        Intent intent = new Intent(context(), SoundDetailActivity.class).putExtra("id", id).putExtra("bg_color", "20,60,40");
        SoundDetailActivity sound = Robolectric.buildActivity(SoundDetailActivity.class, intent).setup().get();
        waitFor(() -> sound.detail != null);
        return sound;
    }

    private boolean hasEvent(String name, Predicate<JsonObject> check) {
        // Any event with the given name that also passes check counts; order and number of matches
        // are ignored.
        return server.events.stream().anyMatch(e -> name.equals(e.get("event").getAsString()) && check.test(e));
    }

    @Test
    public void freeSoundPlaysInTheServiceUntilTheChosenTimeRunsOut() throws Exception {
        String tel = newTel();
        int userId = signIn(tel).getInt("id");
        SoundDetailActivity sound = open(301);
        assertEquals("雨声", sound.title.getText().toString());
        assertEquals(View.VISIBLE, sound.gradientLayout.getVisibility());
        assertEquals(View.GONE, sound.vipButton.getVisibility());

        deliverServiceStarts();
        advance(200);
        assertTrue(MediaHelper.getInstance(context()).isPlaying());
        assertTrue(sound.playButton.isClickable());
        // The playback service is expected to run in the foreground under notification id 100.
        assertEquals(100, shadowOf(music.get()).getLastForegroundNotificationId());
        // Sound 301 is expected to report its play for this user under lesson id 3011.
        waitFor(() -> server.plays.stream().anyMatch(p -> p.get("user_id").getAsInt() == userId
                && p.get("lesson_id").getAsInt() == 3011));

        // Choosing the first item in the duration dialog must store 15 under sound_play_duration.
        sound.findViewById(R.id.iv_duration).performClick();
        DurationDialog duration = (DurationDialog) ShadowDialog.getLatestDialog();
        ((android.widget.LinearLayout) duration.findViewById(R.id.ll_items)).getChildAt(0).performClick();
        assertEquals(15, SharedPrefsHelper.getInt(context(), "sound_play_duration"));
        // Once the new limit reaches the service, advancing 15 × 60 × 1000 = 900000 ms must stop
        // playback, and the reported BroadcastingLength is 900, the same span in seconds.
        deliverServiceStarts();
        advance(15 * 60 * 1000);
        assertFalse(MediaHelper.getInstance(context()).isPlaying());
        waitFor(() -> hasEvent("SoundBroadcasting", e -> e.getAsJsonObject("params").get("BroadcastingLength").getAsInt() == 900));

        // Play can be restarted after the timed stop, and the share button opens a ShareDialog.
        sound.findViewById(R.id.play_btn).performClick();
        deliverServiceStarts();
        assertTrue(MediaHelper.getInstance(context()).isPlaying());
        sound.findViewById(R.id.tv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // Counts SoundBroadcasting events before the service is destroyed. After another 15
        // simulated minutes and half a second of real time for network calls to arrive, the count
        // must not have changed, so a destroyed service reports nothing more.
        long reported = server.events.stream().filter(e -> "SoundBroadcasting".equals(e.get("event").getAsString())).count();
        music.destroy();
        advance(15 * 60 * 1000);
        Thread.sleep(500);
        assertEquals(reported, server.events.stream().filter(e -> "SoundBroadcasting".equals(e.get("event").getAsString())).count());
    }

    @Test
    public void membersOnlySoundNeedsAPaidMembership() throws Exception {
        String tel = newTel();
        signIn(tel);
        SoundDetailActivity sound = open(307);
        assertEquals(View.VISIBLE, sound.vipButton.getVisibility());
        // For a members-only sound the VIP button shows instead of the locked layout, and nothing
        // plays.
        assertEquals(View.GONE, sound.lockedLayout.getVisibility());
        deliverServiceStarts();
        assertFalse(MediaHelper.getInstance(context()).isPlaying());

        sound.vipButton.performClick();
        // The VIP screen is started for a result, so its intent is taken from that queue and the
        // activity is built from it here.
        Intent vipIntent = shadowOf(sound).getNextStartedActivityForResult().intent;
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, vipIntent).setup().get();
        waitFor(() -> vip.planList.getChildCount() == 2);
        vip.buyButton.performClick();
        // A plain purchase attempt must end on the payment-not-finished toast, leave the VIP
        // screen open and keep the user at level 0 on the server.
        waitFor(() -> "支付未完成".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());
        assertEquals(0, server.user(tel).get("level").getAsInt());

        // buyPaid() must complete a payment that raises the user to level 1 and sends
        // Dialog_PAY_RESULT.
        buyPaid(vip);
        assertEquals(1, server.user(tel).get("level").getAsInt());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "Dialog_PAY_RESULT".equals(i.getAction())));
        // The VIP screen's result code is handed back to the sound screen, which must then play
        // once the service start is delivered.
        shadowOf(sound).receiveResult(vipIntent, shadowOf(vip).getResultCode(), null);
        deliverServiceStarts();
        advance(200);
        assertTrue(MediaHelper.getInstance(context()).isPlaying());
    }
}
