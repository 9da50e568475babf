/*
 * Hosts the think fragment in a bare FragmentActivity and checks that the server's columns turn
 * into tabs, each backed by a paged course list. Once four column fragments exist, the test clicks
 * tabs, opens a course, and refreshes and pages both online and offline. It then switches column
 * by broadcast and checks that the popular-search hint and its clicks feed the search screen.
 */
package com.cysatix.meditation.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.MeditationDetailActivity;
import com.cysatix.meditation.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.ApiClient;
import unnamed.ApiConfig;

public class ThinkFragmentTest extends AppTest {

    @Test
    public void columnsBecomeTabsOfPagedCourseListsWithTheHotWordSearch() throws Exception {
        signIn(newTel());
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ThinkFragment think = new ThinkFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, think).commitNow();
        waitFor(() -> think.fragments.size() == 4);
        assertEquals("全部", think.pagerAdapter.getPageTitle(0));
        // The tab strip's first child holds one view per tab, four here; clicking the third must
        // select page 2.
        LinearLayout tabs = (LinearLayout) think.tabStrip.getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        assertEquals(2, think.viewPager.getCurrentItem());

        ThinkItemFragment all = (ThinkItemFragment) think.fragments.get(0);
        ThinkItemFragment focus = (ThinkItemFragment) think.fragments.get(1);
        // The all-courses list starts with 6 courses and the second column's list with 2.
        waitFor(() -> all.meditations.size() == 6 && focus.meditations.size() == 2);
        // Item 5 is the last loaded course. Clicking it opens its detail, and once load-more ends,
        // page must be 2.
        clickItem(all.recyclerView, 5);
        waitForLoadMoreEnd(all.recyclerView);
        assertEquals(2, all.page);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(MeditationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(all.meditations.get(5).getId(), open.getIntExtra("id", 0));
        all.refreshLayout.setRefreshing(true);
        all.onRefresh();
        waitFor(() -> all.meditations.size() == 6 && !all.refreshLayout.isRefreshing());
        waitForLoadMoreEnd(all.recyclerView);
        // Offline, refresh must stop, and load-more must leave page at 1.
        offline(() -> {
            all.refreshLayout.setRefreshing(true);
            all.onRefresh();
            waitFor(() -> !all.refreshLayout.isRefreshing());
            all.onLoadMore();
            waitFor(() -> all.page == 1);
        });
        // A THINK_COLUMN broadcast carrying the fourth column's id must select page 3 once
        // advance(0) has run the pending main-thread work.
        host.sendBroadcast(new Intent("THINK_COLUMN").putExtra("think_item_column", think.columns.get(3).getId()));
        advance(0);
        assertEquals(3, think.viewPager.getCurrentItem());

        // After popular searches are fetched, the hint must show the first title. The hot-word
        // view passes that title as HL_SEARCH_CONTENT, while tapping the hint opens the search
        // screen without it.
        call(cb -> ApiClient.getPopularSearches(host, ApiConfig.POPULAR_SEARCH_URL, cb));
        waitFor(() -> think.searchHint.getHint() != null);
        String hot = think.popularSearches.get(0).getTitle();
        assertEquals(hot, think.searchHint.getHint().toString());
        think.rootView.findViewById(R.id.search_hot_word).performClick();
        assertEquals(hot, shadowOf(host).getNextStartedActivity().getStringExtra("HL_SEARCH_CONTENT"));
        think.searchHint.performClick();
        Intent plain = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), plain.getComponent().getClassName());
        assertNull(plain.getStringExtra("HL_SEARCH_CONTENT"));
        assertFalse(think.popularSearches.isEmpty());
    }
}
