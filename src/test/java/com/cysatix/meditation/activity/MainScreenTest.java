/*
 * Tests MainActivity and its four tabs: switching tabs, the broadcasts the screen reacts to, the
 * home and me tabs filled from the server, favourites and invitations, recreation, and starting
 * with no stored login. Tabs are reached through main.tabs and main.tabButtons, their data through
 * the lists the fragments fill from replies, and started screens through next. Server data is set
 * up first with ApiClient calls through call, so the screens find it when they open.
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
import com.cysatix.meditation.fragment.HomeFragment;
import com.cysatix.meditation.fragment.MeFragment;
import com.cysatix.meditation.fragment.ThinkFragment;
import com.cysatix.meditation.fragment.ThinkItemFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import unnamed.ApiClient;
import unnamed.BackgroundMusicHelper;
import unnamed.SharedPrefsHelper;
import unnamed.ShareDialog;

public class MainScreenTest extends AppTest {

    /**
     * True if any broadcast sent so far in this test had the action.
     */
    private boolean sent(String action) {
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return all.stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /**
     * Takes the next started activity off the shadow's queue, so each call moves one step; an
     * empty queue fails with a NullPointerException on the null intent.
     */
    private Class<?> next(android.app.Activity from) {
        try {
            return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fourTabsAnswerThinkAndLogout() throws Exception {
        signIn(newTel());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // After setup, tab 0 is shown and visible to the user.
        assertTrue(main.tabs[0].isVisible() && main.tabs[0].getUserVisibleHint());
        main.tabButtons[3].performClick();
        assertTrue(main.tabs[3].isVisible() && !main.tabs[0].isVisible());
        main.tabButtons[0].performClick();
        // Going back to the home tab sends both the background-resume and the recommend
        // broadcasts.
        assertTrue(sent("HOME_BG_STATE_RESUME") && sent("HOME_RECOMMEND_FOR_YOU"));

        main.sendBroadcast(new Intent("THINK"));
        // advance(0) runs the receivers queued on the main looper without moving the clock.
        advance(0);
        assertEquals(1, main.current);
        assertTrue(main.tabs[1].isVisible());

        main.sendBroadcast(new Intent("LOGIN_OUT"));
        advance(0);
        // LOGIN_OUT clears the login record to an empty string, opens LoginActivity and finishes
        // the main screen.
        assertEquals("", SharedPrefsHelper.getString(context(), "UserloginMsg"));
        assertEquals(LoginActivity.class, next(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsItsSectionsAndLeadsToEachScreen() throws Exception {
        String tel = newTel();
        signIn(tel);
        // One reported play gives the new user the single study record expected below.
        call(cb -> ApiClient.reportPlay(context(), 1011, 2, 1, 1, cb));
        // Value 1 keeps the recommendation section; the background test shows that value 2 hides
        // it.
        SharedPrefsHelper.putInt(context(), "hl_pushSwitch", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.tabs[0];
        assertTrue(home.nickNameText.getText().toString().startsWith("冥想者"));
        // The counts match what the server returns; all lists must be filled before anything is
        // checked.
        waitFor(() -> home.banners.size() == 2 && home.hotScenes.size() == 3 && home.themeStages.size() == 2
                && home.dailyMeditations.size() == 7 && home.studyRecords.size() == 1 && home.recommends.size() == 3
                && !home.popularSearches.isEmpty());
        assertEquals(View.VISIBLE, home.bannerPager.getVisibility());
        assertEquals(View.VISIBLE, home.bannerIndicator.getVisibility());
        assertEquals(View.VISIBLE, home.studyRecordLayout.getVisibility());
        assertTrue(Integer.parseInt(home.hotScenes.get(0).getPeople_count()) >= 1);
        assertEquals(home.popularSearches.get(0).getTitle(), home.searchText.getText().toString());

        home.bannerPager.measure(0, 0);
        // The pager is laid out by hand so its first page has a view to click.
        home.bannerPager.layout(0, 0, 1000, 400);
        ((android.view.ViewGroup) home.bannerPager.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(ImgShowActivity.class, next(main));
        clickItem(home.studyRecordList, 0);
        assertEquals(MeditationDetailActivity.class, next(main));
        clickItem(home.dailyMeditationList, 0);
        Intent daily = shadowOf(main).getNextStartedActivity();
        // A daily meditation row passes its course_id as the "id" extra.
        assertEquals(home.dailyMeditations.get(0).getCourse_id(), daily.getIntExtra("id", 0));

        int firstPick = home.recommends.get(0).getCourse_list().get(0).getId();
        home.rootView.findViewById(R.id.recommend_refresh).performClick();
        // The refresh succeeds only when the first course of the first group changes, so the
        // server must hand out a different set.
        waitFor(() -> home.recommends.size() == 3 && home.recommends.get(0).getCourse_list().get(0).getId() != firstPick);

        // Entries and the screens they open are paired by index.
        int[] entries = {R.id.focus_clock_entry, R.id.keep_entry, R.id.wallpaper_entry, R.id.record_all, R.id.search_text};
        Class<?>[] screens = {FocusClockActivity.class, KeepActivity.class, WallpaperActivity.class,
                StudyRecordActivity.class, SearchActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.rootView.findViewById(entries[i]).performClick();
            assertEquals(screens[i], next(main));
        }
        home.rootView.findViewById(R.id.share_entry).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        home.rootView.findViewById(R.id.community_entry).performClick();
        // The community entry shows the loading dialog until its request ends.
        assertTrue(home.loadingDialog.isShowing());
        waitFor(() -> !home.loadingDialog.isShowing());
    }

    @Test
    public void homeBackgroundFollowsItsBroadcastsAndTheToggle() throws Exception {
        signIn(newTel());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.tabs[0];
        BackgroundMusicHelper music = BackgroundMusicHelper.getInstance(context());
        // 200 ms is past the 100 ms the media needs to prepare, so the background music is
        // playing.
        advance(200);
        assertTrue(music.isPlaying());

        // The first tap pauses and shows the pause icon, and the second plays again.
        home.playPauseLayout.performClick();
        assertFalse(music.isPlaying());
        assertEquals(View.VISIBLE, home.pauseIcon.getVisibility());
        home.playPauseLayout.performClick();
        assertTrue(music.isPlaying());

        main.sendBroadcast(new Intent("HOME_BG_STATE_PAUSE"));
        advance(0);
        assertFalse(music.isPlaying());
        main.sendBroadcast(new Intent("HOME_BG_STATE_RESUME"));
        advance(0);
        assertTrue(music.isPlaying());
        assertEquals(View.GONE, home.pauseIcon.getVisibility());

        // A video reset shows the video view, hides the background image and keeps audio playing
        // from bg_audio_url.
        main.sendBroadcast(new Intent("HOME_BG_STATE_RESET").putExtra("bg_type", "video")
                .putExtra("bg_url", server.url() + "/media/audio/v.wav").putExtra("bg_audio_url", server.url() + "/media/audio/a.wav"));
        advance(200);
        assertEquals(View.VISIBLE, home.videoView.getVisibility());
        assertEquals(View.GONE, home.backgroundImage.getVisibility());
        assertTrue(music.isPlaying());

        // With value 2 stored, the recommend broadcast hides the recommendation layout.
        SharedPrefsHelper.putInt(context(), "hl_pushSwitch", 2);
        main.sendBroadcast(new Intent("HOME_RECOMMEND_FOR_YOU"));
        advance(0);
        assertEquals(View.GONE, home.recommendLayout.getVisibility());
    }

    @Test
    public void meShowsMembershipFiguresCalendarAndRows() throws Exception {
        String tel = newTel();
        JSONObject user = signIn(tel);
        call(cb -> ApiClient.reportPlay(context(), 1011, 2, 1, 1, cb));
        // After one play and this progress report of 125, the screen shows a duration of 2, one
        // play and one day.
        call(cb -> ApiClient.reportPlayProgress(context(), 1011, 2, 5, 125, cb));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabButtons[3].performClick();
        MeFragment me = (MeFragment) main.tabs[3];
        assertEquals(user.getString("nick_name"), me.nickNameText.getText().toString());
        assertEquals("开通CALMSPACE Pro", me.vipDescText.getText().toString());
        // No level in the stored user shows the offer text and hides the badge.
        assertEquals(View.GONE, me.vipBadge.getVisibility());
        waitFor(() -> "2".equals(me.durationText.getText().toString()) && me.calendarView.rows.size() > 0);
        assertEquals("1", me.timesText.getText().toString());
        assertEquals("1", me.totalDaysText.getText().toString());

        int[] rows = {R.id.person_data, R.id.buy_vip_arrow, R.id.about_layout, R.id.invite_layout, R.id.setting_layout};
        Class<?>[] screens = {PersonDataActivity.class, VipActivity.class, AboutActivity.class, InviteActivity.class,
                SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            me.rootView.findViewById(rows[i]).performClick();
            assertEquals(screens[i], next(main));
        }
        me.rootView.findViewById(R.id.customer_service_layout).performClick();
        // The customer-service row shows me.dialog until its request ends.
        waitFor(() -> !me.dialog.isShowing());

        // Level 1 with an expiry date shows that date with slashes in place of dashes, and the
        // badge appears once onResume reads the record again.
        SharedPrefsHelper.putString(context(), "UserloginMsg",
                user.put("level", 1).put("vip_expire_date", "2027-01-31").toString());
        me.onResume();
        assertEquals("有效期至 2027/01/31", me.vipExpireText.getText().toString());
        assertEquals(View.VISIBLE, me.vipBadge.getVisibility());
    }

    @Test
    public void favouritesAndInvitationsListWhatTheServerHolds() throws Exception {
        String friend = newTel();
        signIn(friend);
        String tel = newTel();
        signIn(tel);
        // Records friend as invited by tel on the server, so the invite list holds one entry.
        server.invite(tel, friend);
        // One course and one lesson marked as favourites give two items.
        call(cb -> ApiClient.toggleFavorite(context(), "course_id", 102, cb));
        call(cb -> ApiClient.toggleFavorite(context(), "lesson_id", 1011, cb));
        KeepActivity keep = Robolectric.setupActivity(KeepActivity.class);
        waitFor(() -> keep.items.size() == 2);
        assertEquals("七天专注训练", keep.items.get(0).getData().getTitle());
        InviteActivity invite = Robolectric.setupActivity(InviteActivity.class);
        waitFor(() -> invite.items.size() == 1);
        assertEquals(server.user(friend).get("nick_name").getAsString(), invite.items.get(0).getInvitee_nick_name());

        // A fresh account has no favourites, so the empty text must show.
        signIn(newTel());
        KeepActivity none = Robolectric.setupActivity(KeepActivity.class);
        waitFor(() -> none.emptyText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRecreatedScreenKeepsOneOfEachTabAndItsListsStillRefresh() throws Exception {
        signIn(newTel());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().tabButtons[1].performClick();
        // ThinkFragment must hold its four child fragments before the recreate.
        waitFor(() -> ((ThinkFragment) controller.get().tabs[1]).fragments.size() == 4);
        controller.recreate();
        MainActivity main = controller.get();
        // After recreation the manager holds 4 fragments, one per tab, with none added twice.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        main.tabButtons[1].performClick();
        // Picks the child fragment whose column id is 1.
        ThinkItemFragment focus = (ThinkItemFragment) main.tabs[1].getChildFragmentManager().getFragments().stream()
                .filter(f -> ((ThinkItemFragment) f).column.getId() == 1).findFirst().orElseThrow(AssertionError::new);
        // The first load and the load-more it brings share loadMode with the refresh, so both end first.
        waitFor(() -> focus.meditations.size() == 2);
        // The refresh shares its load mode with the first load and its load-more, so both must end
        // before the refresh starts.
        waitForLoadMoreEnd(focus.recyclerView);
        // A pull-to-refresh done by hand; the list must hold 2 items again and the spinner must
        // stop.
        focus.refreshLayout.setRefreshing(true);
        focus.onRefresh();
        waitFor(() -> focus.meditations.size() == 2 && !focus.refreshLayout.isRefreshing());
    }

    @Test
    public void withNoStoredLoginTheTabsStillOpen() {
        // With no sign-in, the tabs are still built and both name labels stay empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", ((HomeFragment) main.tabs[0]).nickNameText.getText().toString());
        assertEquals("", ((MeFragment) main.tabs[3]).nickNameText.getText().toString());
    }
}
