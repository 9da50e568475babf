/*
 * Thin static wrappers over the Activity runtime-permission calls: find which of a set are still
 * missing, ask for them, and check whether to explain first. The answer to a request comes back to
 * the activity's onRequestPermissionsResult under the given request code.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtil {

    /** The permissions of the list that are not granted yet. */
    public static List<String> getDeniedPermissions(Activity activity, String[] permissions, int requestCode) {
        // The input order is kept. An empty array gives an empty list, and so does a set whose
        // permissions are all granted.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * True when the user has denied the permission before but has not chosen not to be asked
     * again, so a tip such as PermissionTipDialog can be shown before asking.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
