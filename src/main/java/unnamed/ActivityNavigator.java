/*
 * Adds a tab to each resumed activity's content FrameLayout while a listener is set, and keeps at
 * most one tab per activity in a weak map. setListener turns the tabs on and at once attaches one
 * to the current activity; the others get theirs through onActivityResumed, which only fires if
 * this instance receives the app's lifecycle callbacks. dismiss() clears the listener first, so
 * later resumes add nothing, and then removes every tab.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * While a track plays, every screen shows a small "back to the player" tab; a tap calls the
 * listener, which opens the track's screen. dismiss() takes the tabs away.
 */
public class ActivityNavigator implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onNavigate();
    }

    private static ActivityNavigator instance;
    /**
     * Weak keys, so an activity never reported as destroyed can still be collected. The map is
     * also what stops a second tab being added to the same screen.
     */
    private final Map<Activity, View> tabs = new WeakHashMap<>();
    private Listener listener;

    public static synchronized ActivityNavigator getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityNavigator();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        // The screen already showing gets its tab now instead of at its next resume.
        Activity current = AppManager.getInstance().currentActivity();
        if (current != null) {
            attach(current);
        }
    }

    public void dismiss() {
        // Cleared first, so attach() returns early until setListener is called again.
        listener = null;
        for (View tab : tabs.values()) {
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
        }
        tabs.clear();
    }

    private void attach(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // Returns when the tabs are off, when this activity already has a tab, or when the content
        // view is not a FrameLayout, whose layout params the tab needs.
        if (listener == null || tabs.containsKey(activity) || !(content instanceof FrameLayout)) {
            return;
        }
        TextView tab = new TextView(activity);
        tab.setText("正在播放 · 返回");
        tab.setTextColor(Color.parseColor("#FAFAF6"));
        tab.setBackgroundColor(Color.parseColor("#CC066626"));
        // 8dp: at density 2 that is 16px, giving 32px side padding and a 160px bottom margin that
        // lifts the tab above the screen's lower edge.
        int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tab.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(pad, pad, pad, pad * 10);
        tab.setOnClickListener(v -> {
            // The field is read at click time, so a listener replaced by a later setListener call
            // is the one that runs.
            if (listener != null) {
                listener.onNavigate();
            }
        });
        ((FrameLayout) content).addView(tab, params);
        tabs.put(activity, tab);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        attach(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropping the entry here releases the tab view together with its activity.
        tabs.remove(activity);
    }
}
