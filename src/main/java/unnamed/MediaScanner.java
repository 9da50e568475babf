package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a new picture to the gallery, then calls back.
 */
public class MediaScanner {

    public interface Callback {
        void callback();
    }

    public MediaScanner(Context context, String filePath, Callback callback) {
        // The callback runs once the scan ends and may run off the main thread.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null,
                (path, uri) -> callback.callback());
    }
}
