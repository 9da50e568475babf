/*
 * Checks the study-record list and the per-lesson record detail against plays reported to the test
 * server. played() reports one play of a lesson through ApiClient.reportPlay with fixed remaining
 * arguments, run through call(). The list test starts from an empty list, then checks grouping,
 * opening each item's screen, refresh, offline refresh and paging, and the profile button. The
 * detail test checks the header taken from intent extras and one row per play.
 */
package com.cysatix.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiClient;

public class StudyRecordsTest extends AppTest {

    private void played(int lessonId) {
        call(cb -> ApiClient.reportPlay(context(), lessonId, 2, 1, 1, cb));
    }

    @Test
    public void recordsListWhatWasPlayedAndOpenItsScreen() throws Exception {
        signIn(newTel());
        StudyRecordActivity empty = Robolectric.setupActivity(StudyRecordActivity.class);
        // A newly signed-in user has no records, so the empty layout must show.
        waitFor(() -> empty.emptyLayout.getVisibility() == View.VISIBLE);

        // Four plays over three lessons, with 1011 played twice, must give three records, the
        // first for course 101.
        played(1011);
        played(4011);
        played(3011);
        played(1011);
        StudyRecordActivity records = Robolectric.setupActivity(StudyRecordActivity.class);
        waitFor(() -> records.records.size() == 3);
        assertEquals(View.VISIBLE, records.refreshLayout.getVisibility());
        assertEquals(101, records.records.get(0).getCourse().getId());

        // Items 0, 1 and 2 are expected to open the meditation, sound and sleep-story screens, in
        // that order.
        String[] screens = {MeditationDetailActivity.class.getName(), SoundDetailActivity.class.getName(),
                SleepStoryDetailActivity.class.getName()};
        for (int i = 0; i < 3; i++) {
            clickItem(records.recordList, i);
            assertEquals(screens[i], shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        }
        records.onRefresh();
        waitFor(() -> records.records.size() == 3 && !records.refreshLayout.isRefreshing());
        // Offline, refresh must still end, and load-more must leave pageIndex at 1 instead of
        // moving on.
        offline(() -> {
            records.refreshLayout.setRefreshing(true);
            records.onRefresh();
            waitFor(() -> !records.refreshLayout.isRefreshing());
            records.onLoadMore();
            waitFor(() -> records.pageIndex == 1);
        });

        // The profile button must finish this screen and send a THINK broadcast.
        records.findViewById(R.id.iv_profile).performClick();
        assertTrue(records.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "THINK".equals(i.getAction())));
    }

    @Test
    public void lessonDetailShowsItsHeaderAndEveryPlay() throws Exception {
        signIn(newTel());
        // Two plays of lesson 1021 must give two detail rows.
        played(1021);
        played(1021);
        Intent intent = new Intent(context(), StudyRecordDetailActivity.class).putExtra("lesson_id", 1021)
                .putExtra("study_title", "七天专注训练").putExtra("study_des", "第1天 安住当下")
                .putExtra("study_icon", server.url() + "/media/cover.png");
        StudyRecordDetailActivity detail = Robolectric.buildActivity(StudyRecordDetailActivity.class, intent).setup().get();
        // The header comes from the intent extras, so it is checked before the rows have loaded.
        assertEquals("七天专注训练", detail.titleText.getText().toString());
        assertEquals("第1天 安住当下", detail.descText.getText().toString());
        waitFor(() -> detail.details.size() == 2);
        assertEquals(View.VISIBLE, detail.recordList.getVisibility());
        assertEquals("七天专注训练", detail.details.get(0).getCourse_title());

        // This user never played lesson 1011, so the empty text must show.
        Intent none = new Intent(context(), StudyRecordDetailActivity.class).putExtra("lesson_id", 1011);
        StudyRecordDetailActivity nothing = Robolectric.buildActivity(StudyRecordDetailActivity.class, none).setup().get();
        waitFor(() -> nothing.emptyText.getVisibility() == View.VISIBLE);
    }
}
