/*
 * Fades the shared media player's volume linearly from its current level to a target over STEPS
 * ticks of STEP_MS each. One static main-thread handler and runnable drive it, so only one fade
 * runs app-wide, and a new fade or a reset cancels the last.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cysatix.meditation.service.MediaHelper;

/**
 * Moves the player's volume to a target in small steps over ten seconds.
 */
public class VolumeHelper {

    /**
     * 20 steps of 500 ms give the ten seconds, with the first change 500 ms after the start.
     */
    private static final int STEPS = 20;
    private static final long STEP_MS = 500;
    private static Handler handler;
    private static Runnable running;

    /** Stops a fade where it is. */
    public static void reset() {
        if (running != null) {
            handler.removeCallbacks(running);
            running = null;
        }
    }

    public static void fade(Context context, int targetVolume, int max) {
        // Cancels any fade still running, so two never step the volume at once.
        reset();
        handler = new Handler(Looper.getMainLooper());
        MediaHelper player = MediaHelper.getInstance(context);
        float from = player.getVolume();
        // The target as a fraction of max, e.g. 5 of 10 gives 0.5.
        float to = targetVolume / (float) max;
        running = new Runnable() {
            int step;

            @Override
            public void run() {
                step++;
                // Linear interpolation: from 0.2 to 0.5, step 10 sets 0.35 and step 20 sets
                // exactly 0.5.
                player.setVolume(from + (to - from) * step / STEPS);
                if (step < STEPS) {
                    handler.postDelayed(this, STEP_MS);
                } else {
                    // Cleared at the end, so a later reset has nothing to cancel.
                    running = null;
                }
            }
        };
        handler.postDelayed(running, STEP_MS);
    }
}
