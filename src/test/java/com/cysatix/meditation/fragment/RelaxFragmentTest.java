/*
 * Hosts the relax fragment in a bare FragmentActivity and checks its two pages: sounds at index 0
 * and sleep stories at index 1, with stories selected first. showLast() scrolls a list to its
 * final adapter item and lays it out at 1080 by 1920 so that item is bound, which the test uses to
 * reach the next page. The test covers switching by tab and by broadcast, paging, refresh, offline
 * behaviour and the intents opened from each list.
 */
package com.cysatix.meditation.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.activity.SleepStoryDetailActivity;
import com.cysatix.meditation.activity.SoundDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RelaxFragmentTest extends AppTest {

    private static void showLast(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void soundAndStoryPagesLoadPageByPageAndOpenTheirDetail() throws Exception {
        signIn(newTel());
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        RelaxFragment relax = new RelaxFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, relax).commitNow();
        assertEquals(1, relax.viewPager.getCurrentItem());
        RelaxSoundFrament sounds = (RelaxSoundFrament) relax.fragments.get(0);
        RelaxSleepStoryFrament stories = (RelaxSleepStoryFrament) relax.fragments.get(1);
        // The first pages hold 20 sounds and 3 stories.
        waitFor(() -> sounds.sounds.size() == 20 && stories.sleeps.size() == 3);

        relax.soundTab.performClick();
        assertEquals(0, relax.viewPager.getCurrentItem());
        // The RELAX_SELEEP_STPRY broadcast must switch back to the story page.
        host.sendBroadcast(new Intent("RELAX_SELEEP_STPRY"));
        waitFor(() -> relax.viewPager.getCurrentItem() == 1);

        // Reaching the end of the sound list must load two more, going from 20 to 22; a refresh
        // then drops back to the first 20.
        showLast(sounds.recyclerView);
        waitFor(() -> sounds.sounds.size() == 22);
        sounds.onRefresh();
        waitFor(() -> sounds.sounds.size() == 20 && !sounds.refreshLayout.isRefreshing());
        // Offline, the story refresh must still end, and sound paging must stay at pageNumber 1.
        offline(() -> {
            stories.refreshLayout.setRefreshing(true);
            stories.onRefresh();
            sounds.onLoadMore();
            waitFor(() -> !stories.refreshLayout.isRefreshing() && sounds.pageNumber == 1);
        });

        // Story item 2 must open story 403, and sound item 19 must pass its own bg_color to the
        // sound screen.
        clickItem(stories.recyclerView, 2);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SleepStoryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(403, open.getIntExtra("id", 0));

        clickItem(sounds.recyclerView, 19);
        open = shadowOf(host).getNextStartedActivity();
        assertEquals(SoundDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(sounds.sounds.get(19).getBg_color(), open.getStringExtra("bg_color"));
    }
}
