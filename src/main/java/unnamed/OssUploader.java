/*
 * Sends a local file's bytes with an HTTP PUT to a signed URL on a background thread. A failure is
 * only logged, and nothing tells the caller how it ended.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads a local file to object storage with the presigned URL the backend handed out
 * (an HTTP PUT of the file's bytes). It runs in the background and reports nothing.
 */
public class OssUploader {

    private static final OssUploader INSTANCE = new OssUploader();
    /**
     * A single thread, so uploads run one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static OssUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once. objectName is used only in the failure log.
     */
    public void upload(Context context, String objectName, String signedUrl, String localPath) {
        executor.execute(() -> {
            try {
                put(signedUrl, localPath);
            } catch (IOException e) {
                // Covers a missing file, a network error, and a non-success status from put().
                LogHelper.log("upload of " + objectName + " failed: " + e);
            }
        });
    }

    private static void put(String signedUrl, String localPath) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(signedUrl).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try (InputStream in = new FileInputStream(localPath); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop. Each chunk of up to 8192 bytes
            // is written as read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // Reading the status finishes the request after the streams above have closed.
        int status = connection.getResponseCode();
        connection.disconnect();
        // Any status of 300 or more, redirects included, counts as failure. For example, 403
        // becomes "HTTP 403" in the log.
        if (status >= 300) {
            throw new IOException("HTTP " + status);
        }
    }
}
