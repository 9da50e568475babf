/*
 * Tracks the live activities so the one most recently resumed can be asked for. Each created
 * activity is appended to the list, a resumed one is moved to its end, and a destroyed one is
 * removed. The list fills only once the application registers the instance for lifecycle
 * callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities; the application registers it for the activity callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The one shared instance, built eagerly when the class loads.
     */
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The activity started last that is still alive, or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing before adding moves the activity rather than listing it twice. For example,
        // returning to A from B turns [A, B] into [B, A] until B is destroyed.
        activities.remove(activity);
        activities.add(activity);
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
        activities.remove(activity);
    }
}
