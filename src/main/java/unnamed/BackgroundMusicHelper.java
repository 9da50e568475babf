/*
 * Plays one looping background track on a single lazily made MediaPlayer shared through one
 * instance. setSource prepares asynchronously, and only the prepared callback sets ready and calls
 * the listener's onPlay. play, pause and isPlaying do nothing until then. reset clears the source
 * for the next setSource, and release drops the player entirely.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The home screen's background music, looping on a player of its own. setSource prepares a
 * source and then tells the listener it can play.
 */
public class BackgroundMusicHelper {

    public interface BackgroundMusicListener {
        void onPlay();

        void onPause();
    }

    private static BackgroundMusicHelper instance;
    private MediaPlayer player;
    private boolean ready;
    private float volume = 1f;
    private BackgroundMusicListener listener;

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static synchronized BackgroundMusicHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundMusicHelper();
        }
        return instance;
    }

    public void setmOnMediaHelperListener(BackgroundMusicListener listener) {
        this.listener = listener;
    }

    /**
     * Between two sources reset must be called first, since MediaPlayer rejects setDataSource once
     * it already has one; that IllegalStateException lands in the catch below and is only logged.
     */
    public void setSource(String url) {
        if (player == null) {
            player = new MediaPlayer();
        }
        player.setLooping(true);
        player.setVolume(volume, volume);
        player.setOnPreparedListener(mp -> {
            // Preparing does not start playback; the listener's onPlay decides whether to call
            // play.
            ready = true;
            if (listener != null) {
                listener.onPlay();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogHelper.log("cannot play background " + url + ": " + e);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPlaying() {
        // Checking ready first also keeps a released, null player from being touched.
        return ready && player.isPlaying();
    }

    public void play() {
        if (ready && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    /** Back to no source; setSource gives it the next one. */
    public void reset() {
        if (player != null) {
            player.reset();
        }
        ready = false;
    }

    public void setVolume(int volume, int max) {
        // The level is a fraction of max, so 5 of 10 gives 0.5; max must be positive. It is stored
        // so the next setSource applies it too.
        this.volume = volume / (float) max;
        if (player != null) {
            player.setVolume(this.volume, this.volume);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling the player makes the next setSource build a fresh one.
            player = null;
        }
        ready = false;
    }
}
