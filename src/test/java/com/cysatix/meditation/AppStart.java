/*
 * Runs the app's launcher screen once and shows what a user would see. It starts the backend
 * server, points "meditation.api" at it, opens WelcomeActivity with native graphics so drawing
 * into a Bitmap gives real pixels, and lets two seconds of main-looper time pass. It then walks
 * the window's views, plus those of any showing dialog, printing every non-empty text. Last, it
 * draws the screen, with any dialog centred over a dimmed layer, into target/start-screen.png and
 * stops the server.
 */
package com.cysatix.meditation;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatix.meditation.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The start command (README): runs the backend stand-in, opens the launcher screen as a phone
 * would, prints the texts on screen and saves a picture of it as target/start-screen.png.
 * It is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 takes any free port; url() then carries the port that was chosen.
        BackendServer server = BackendServer.start(0);
        System.setProperty("meditation.api", server.url());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        // Runs every main-looper task posted with a delay of up to two seconds, so delayed screen
        // changes happen before the capture.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        View screen = welcome.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        // A dialog has its own window, so its views are not under the activity's decor view and
        // are collected separately.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("On screen:\n" + texts);

        // Math.max(1, ...) keeps createBitmap from being asked for a zero width or height when the
        // decor view has not been laid out.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            // The dialog takes the width its own layout asks for.
            View box = dialog.getWindow().getDecorView();
            // An UNSPECIFIED width lets the dialog choose its own width, and AT_MOST caps its
            // height at the screen's.
            box.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
            // Black at alpha 120 of 255 dims the screen under the dialog.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the dialog: a 1080-wide screen and an 800-wide box shift it right by 140.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File out = new File("target/start-screen.png");
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth-first walk. A view that is not VISIBLE is skipped together with its whole subtree, and
     * empty text views add nothing.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
