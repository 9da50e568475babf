package unnamed;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message over the screen in front, for callers that hold no Context.
 */
public class MessageUtil {

    public static void show(String msg) {
        // With no activity in front, the message is dropped.
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
