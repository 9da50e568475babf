package unnamed;

import android.app.Activity;

import com.cysatix.meditation.bean.User;

/**
 * Search analytics: the page search was entered from, and the result opened for a keyword (0
 * when search is left without one). Both are sent as events of the signed-in user.
 */
public class SearchRecordHelper {

    /**
     * Static, so it holds the last recorded page until the next recordPage.
     */
    private static String entryPage = "";

    public static void recordPage(String page) {
        entryPage = page;
    }

    public static void saveRecord(int courseId, String keyword) {
        Activity activity = AppManager.getInstance().currentActivity();
        // Without a current activity, nothing is logged or sent.
        if (activity == null) {
            return;
        }
        User user = User.getUser();
        LogHelper.log("search from " + entryPage + " for " + keyword + " opened " + courseId);
        // Signed-out users are sent as UID 0. ClickCount is 1 only for a course id above 0.
        ApiClient.trackEvent(activity, "SearchClick", new String[]{"UID", "CourseID", "ClickCount", "ClickTime"},
                new int[]{user != null ? user.getId() : 0, courseId, courseId > 0 ? 1 : 0}, TimeHelper.now(), null);
    }
}
