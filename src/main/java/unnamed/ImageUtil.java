package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picture from a content or file Uri and saves a bitmap as a JPEG file.
 */
public class ImageUtil {

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        // Works for content and file Uris alike. An unopenable Uri gives null, and so does a
        // stream that is not a picture.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes dirPath/name.jpg and returns its absolute path, or null when it can't be written. */
    public static String saveBitmap(String name, Bitmap bitmap, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; a failure shows up as the null return below.
            dir.mkdirs();
        }
        // An existing file of that name is overwritten.
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saves at JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
