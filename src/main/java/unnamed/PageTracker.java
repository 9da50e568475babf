package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-visibility analytics: notes when a page shows and logs how long it stayed in view. The
 * Context may be null, as tabs report before they are attached.
 */
public class PageTracker {

    /**
     * Start times keyed by page name; showing a page again before hiding it keeps only the later
     * start.
     */
    private static final Map<String, Long> shownAt = new HashMap<>();

    public static void trackVisibility(Context context, boolean visible, String page, Object extra) {
        if (visible) {
            shownAt.put(page, SystemClock.elapsedRealtime());
        } else {
            // A hide without a prior show, or a second hide, logs nothing.
            Long since = shownAt.remove(page);
            if (since != null) {
                LogHelper.log("page " + page + " viewed for " + (SystemClock.elapsedRealtime() - since) + " ms");
            }
        }
    }
}
