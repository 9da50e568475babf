package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from an http(s) address, a local file or an uploaded object's name into an
 * ImageView, off the main thread.
 * The view remembers the address it last asked for, so a late picture never replaces a newer one.
 */
public class ImageLoader {

    /**
     * At most three loads run at once, and the rest wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadRounded(context, url, imageView, 0f);
    }

    /** As loadImage, with the corners rounded by radius dp. */
    public static void loadRounded(Context context, String url, ImageView imageView, float radius) {
        // Nothing happens for a null view or an empty address, so the view keeps its tag and
        // picture.
        if (imageView == null || StringUtil.isEmpty(url)) {
            return;
        }
        // The tag is set before loading, so a later call for the same view replaces it. An earlier
        // result is then dropped by the check below.
        imageView.setTag(url);
        // Views may only be touched on the main thread, so the picture is handed back there.
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = decode(url);
            // A failed or undecodable load leaves the view unchanged.
            if (bitmap != null) {
                main.post(() -> {
                    if (!url.equals(imageView.getTag())) {
                        return;
                    }
                    if (radius > 0) {
                        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
                        // radius is in dp: 8 dp at density 3 rounds by 24 px.
                        rounded.setCornerRadius(radius * imageView.getResources().getDisplayMetrics().density);
                        imageView.setImageDrawable(rounded);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * A picture of the app's own into the view, with the chosen corners rounded by radius dp:
     * top-left, top-right, bottom-left, bottom-right.
     */
    public static void loadWithOptions(Context context, int resId, ImageView imageView, float radius,
                                       boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        // Converts dp to px: 8 dp at density 2 gives 16 px.
        float r = radius * context.getResources().getDisplayMetrics().density;
        Drawable picture = context.getDrawable(resId);
        GradientDrawable mask = new GradientDrawable();
        // Takes an x and y radius per corner, clockwise from top-left, so bottom-right comes
        // before bottom-left.
        mask.setCornerRadii(new float[]{topLeft ? r : 0, topLeft ? r : 0, topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0, bottomLeft ? r : 0});
        imageView.setImageDrawable(picture);
        imageView.setBackground(mask);
        // Clipping to the background's rounded outline is what rounds the picture. The image
        // drawable alone keeps square corners.
        imageView.setClipToOutline(true);
    }

    private static Bitmap decode(String url) {
        // The stream is closed even when decoding fails.
        try (InputStream in = open(url)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static InputStream open(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 20 s to read. A timeout is an IOException, so it gives no
            // picture.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // An error status throws here, so it also ends as no picture.
            return connection.getInputStream();
        }
        // Paths starting with "/" are read as local files.
        if (url.startsWith("/")) {
            return new FileInputStream(url);
        }
        // Anything else is the name of an object uploaded to the backend's storage.
        return open(ApiConfig.url(ApiConfig.OSS + url));
    }
}
