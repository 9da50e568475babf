/*
 * Tests the search screen. It covers starting from an "HL_SEARCH_CONTENT" extra, the idle popular
 * and history lists, and the four result pages (all, meditation, sound and sleep story). It also
 * covers the history kept as a JSON array under "HL_SEARCH_RECORD" and the action button that
 * leaves results for the idle lists. Against the test server, "睡眠" yields 2 meditations, 3 stories
 * and no sounds, so the all page holds 5. Searches run asynchronously, so each check waits on the
 * keyword and on matching titles before asserting. The last test also covers recreating the
 * screen, a failed request and an empty refresh.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;
import com.cysatix.meditation.fragment.search.SearchAllFragment;
import com.cysatix.meditation.fragment.search.SearchMeditationFragment;
import com.cysatix.meditation.fragment.search.SearchSleepStoryFragment;
import com.cysatix.meditation.fragment.search.SearchSoundFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.SharedPrefsHelper;

public class SearchActivityTest extends AppTest {

    private SearchActivity open(String content) {
        return start(content).get();
    }

    /**
     * Returns the controller rather than the activity so a test can recreate it. A null content
     * leaves the extra off, and the screen opens idle.
     */
    private ActivityController<SearchActivity> start(String content) {
        Intent intent = new Intent(context(), SearchActivity.class);
        if (content != null) {
            intent.putExtra("HL_SEARCH_CONTENT", content);
        }
        return Robolectric.buildActivity(SearchActivity.class, intent).setup();
    }

    /** The result page of this kind that the screen holds. */
    private static <T> T page(SearchActivity search, Class<T> kind) {
        // Searches the fragment manager's list in order and returns the first instance of the
        // class. It throws AssertionError when none is attached, which also works after
        // recreation, when the activity's own list may be rebuilt.
        return kind.cast(search.getSupportFragmentManager().getFragments().stream()
                .filter(kind::isInstance).findFirst().orElseThrow(AssertionError::new));
    }

    /** Waits for the reply to this word's own search, so no earlier search is still in flight. */
    private void waitForResultsOf(SearchActivity search, String word) {
        // Both parts must hold. The keyword alone could match before the reply lands, and the
        // titles alone could come from the previous search.
        waitFor(() -> word.equals(search.keyword) && search.searchResults.stream()
                .anyMatch(result -> result.getCourse().getTitle().contains(word)));
    }

    @Test
    public void contentFromTheTabIsSearchedAndResultsFillFourPages() throws Exception {
        signIn(newTel());
        SearchActivity search = open("睡眠");
        waitFor(() -> search.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals("睡眠", search.keyword);
        assertEquals("睡眠", search.searchHistory.get(0));
        SearchAllFragment all = (SearchAllFragment) search.fragments.get(0);
        SearchMeditationFragment meditations = (SearchMeditationFragment) search.fragments.get(1);
        SearchSoundFragment sounds = (SearchSoundFragment) search.fragments.get(2);
        SearchSleepStoryFragment stories = (SearchSleepStoryFragment) search.fragments.get(3);
        // The counts make 2 + 3 + 0 = 5, the size the all page is then expected to hold. The empty
        // sound page must show its empty view.
        waitFor(() -> meditations.results.size() == 2 && stories.results.size() == 3 && sounds.searchResults.isEmpty()
                && sounds.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(5, all.results.size());

        // Checking the sleep-story tab moves the pager to index 3, the page whose first row opens
        // SleepStoryDetailActivity.
        search.tabGroup.check(R.id.rbtn_sleep_story);
        assertEquals(3, search.viewPager.getCurrentItem());
        clickItem(stories.recyclerView, 0);
        assertEquals(SleepStoryDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        clickItem(all.recyclerView, 0);
        Intent first = shadowOf(search).getNextStartedActivity();
        assertEquals(all.results.get(0).getCourse().getId(), first.getIntExtra("id", 0));

        // In result mode the button leaves the results, shows history again, and reads "搜索".
        search.actionButton.performClick();
        assertEquals("搜索", search.actionButton.getText().toString());
        assertEquals(View.GONE, search.resultLayout.getVisibility());
        assertEquals(View.VISIBLE, search.historyLayout.getVisibility());
    }

    @Test
    public void idleShowsPopularAndHistoryWhichSearchAndCanBeCleared() throws Exception {
        signIn(newTel());
        // The popular list is fetched once through ApiClient before the screen is opened. The
        // screen is then expected to show it, with its first title as the input hint.
        call(cb -> ApiClient.getPopularSearches(context(), ApiConfig.POPULAR_SEARCH_URL, cb));
        // Four history entries are stored. After "海浪" is searched the list is still expected to
        // hold four with "海浪" first, so one earlier entry must drop out.
        SharedPrefsHelper.putString(context(), "HL_SEARCH_RECORD", "[\"雨声\",\"呼吸\",\"故事\",\"森林\"]");
        SearchActivity search = open(null);
        assertEquals(View.VISIBLE, search.popularLayout.getVisibility());
        assertEquals(View.VISIBLE, search.historyLayout.getVisibility());
        assertEquals(search.popularWords.get(0).getTitle(), search.searchInput.getHint().toString());

        search.searchInput.setText("海浪");
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForResultsOf(search, "海浪");
        assertEquals(View.VISIBLE, search.resultLayout.getVisibility());
        assertEquals(1, search.searchResults.size());
        assertEquals(4, search.searchHistory.size());
        assertEquals("海浪", search.searchHistory.get(0));
        assertTrue(SharedPrefsHelper.getString(context(), "HL_SEARCH_RECORD").startsWith("[\"海浪\",\"雨声\""));

        search.actionButton.performClick();
        // Index 1 is "雨声" because the new word was put in front of it.
        clickItem(search.historyRecycler, 1);
        waitForResultsOf(search, "雨声");
        assertEquals(1, search.searchResults.size());
        search.actionButton.performClick();
        clickItem(search.popularRecycler, 0);
        waitForResultsOf(search, search.popularWords.get(0).getTitle());

        // Clearing goes through a confirm dialog. Confirming empties the stored record and hides
        // the history section.
        search.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("", SharedPrefsHelper.getString(context(), "HL_SEARCH_RECORD"));
        assertEquals(View.GONE, search.historyLayout.getVisibility());

        search.searchInput.setText("没有这个词");
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The fragments are read again on each poll, and emptyView is null-checked, because a new
        // search may replace the pages before their views exist.
        waitFor(() -> search.fragments.size() == 4 && ((SearchAllFragment) search.fragments.get(0)).emptyView != null
                && ((SearchAllFragment) search.fragments.get(0)).emptyView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherWordWhileResultsShowKeepsTheScreenSearching() throws Exception {
        signIn(newTel());
        call(cb -> ApiClient.getPopularSearches(context(), ApiConfig.POPULAR_SEARCH_URL, cb));
        SharedPrefsHelper.putString(context(), "HL_SEARCH_RECORD", "[\"雨声\"]");
        SearchActivity search = open("海浪");
        waitForResultsOf(search, "海浪");

        // The word is searched while results already show. The button must stay "取消", and the
        // screen must keep searching instead of returning to the idle lists.
        search.searchInput.setText("雨声");
        search.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitForResultsOf(search, "雨声");
        assertEquals("取消", search.actionButton.getText().toString());
        assertEquals("雨声", search.searchInput.getText().toString());

        // The input is cleared before each click, so the later text check proves the click filled
        // it.
        search.searchInput.setText("");
        // History began as ["雨声"]. Searching "海浪" and then "雨声" leaves ["雨声","海浪"], so index 1 is
        // "海浪".
        clickItem(search.historyRecycler, 1);
        waitForResultsOf(search, "海浪");
        assertEquals("取消", search.actionButton.getText().toString());
        assertEquals("海浪", search.searchInput.getText().toString());

        search.searchInput.setText("");
        clickItem(search.popularRecycler, 0);
        String hot = search.popularWords.get(0).getTitle();
        waitForResultsOf(search, hot);
        assertEquals("取消", search.actionButton.getText().toString());
        assertEquals(hot, search.searchInput.getText().toString());
    }

    @Test
    public void resultPagesComeBackAfterRecreationAndEndTheirLoadingOnFailureOrAnEmptyRefresh() throws Exception {
        signIn(newTel());
        ActivityController<SearchActivity> controller = start("睡眠");
        waitFor(() -> controller.get().resultLayout.getVisibility() == View.VISIBLE);
        // Recreation builds a new activity. The pages are looked up through page(), and they must
        // come back with their results and keyword.
        controller.recreate();
        SearchActivity search = controller.get();
        SearchAllFragment all = page(search, SearchAllFragment.class);
        SearchSoundFragment sounds = page(search, SearchSoundFragment.class);
        SearchSleepStoryFragment stories = page(search, SearchSleepStoryFragment.class);
        assertEquals(5, all.results.size());
        waitFor(() -> stories.results.size() == 3 && sounds.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("睡眠", sounds.keyword);

        // With the network off, a failed refresh must still stop the spinner, and a failed
        // load-more must leave the sound page at page 1.
        offline(() -> {
            stories.refreshLayout.setRefreshing(true);
            stories.onRefresh();
            sounds.onLoadMore();
            waitFor(() -> !stories.refreshLayout.isRefreshing() && sounds.page == 1);
        });

        // A manual measure and layout make the list create a row view, which is kept before its
        // data is emptied.
        stories.recyclerView.measure(0, 0);
        stories.recyclerView.layout(0, 0, 1080, 1920);
        View row = stories.recyclerView.getChildAt(0);
        // The keyword is set directly to a word with no results. After the refresh empties the
        // list, clicking the kept row must start no activity.
        stories.keyword = "没有这个词";
        stories.onRefresh();
        waitFor(() -> stories.results.isEmpty() && stories.emptyView.getVisibility() == View.VISIBLE);
        row.performClick();
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }
}
