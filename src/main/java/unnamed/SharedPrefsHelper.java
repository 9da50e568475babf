/*
 * Static get/put pairs over one private preferences file named by FILE. Every call looks the file
 * up through the given context, so any context of the app reads and writes the same store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file. Missing strings read as "", missing numbers
 * as 0.
 */
public class SharedPrefsHelper {

    /**
     * Changing this name opens an empty store, and values saved before would no longer be found.
     */
    private static final String FILE = "meditation";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads at once,
        // so a put followed by a get returns it.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads 0, so a stored 0 can't be told apart from a key never set.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
