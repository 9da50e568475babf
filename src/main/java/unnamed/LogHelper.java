package unnamed;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class LogHelper {

    public static void log(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.d("meditation", String.valueOf(msg));
    }
}
