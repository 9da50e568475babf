/*
 * Wraps one lazily created MediaPlayer in a process-wide singleton and gates its use on a prepared
 * flag: play() clears the flag, the player's prepared callback sets it, and stop() and release()
 * clear it again. Until preparation finishes, start, seek and stop do nothing, and position and
 * duration read as 0. The volume is held in this object and applied again to each new source.
 * Callers learn when to start through the listener and must not expect an earlier start() to be
 * queued.
 */
package com.cysatix.meditation.service;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

import unnamed.LogHelper;

/**
 * The one player of lessons, sounds and stories, shared by the service and the screens. play()
 * prepares a source in the background and tells the listener when it can start.
 */
public class MediaHelper {

    public interface Listener {
        void onCompletion();

        void onPrepared();
    }

    private static MediaHelper instance;
    private MediaPlayer player;
    /**
     * Volatile so that the write made in the player's prepared callback is seen by callers that
     * check the flag from other threads.
     */
    private volatile boolean prepared;
    private Listener listener;
    private int audioId;
    /**
     * Kept across sources on a scale where 1f is full: play() applies it to every new source, so a
     * level set before play() still takes effect.
     */
    private float volume = 1f;

    public static synchronized MediaHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaHelper();
        }
        return instance;
    }

    public void setmOnMediaHelperListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts preparing url; a sound plays as music, anything else as speech. */
    public void play(String url, boolean isSound) {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // Reusing the player needs a reset first, because a data source can only be set on a
            // player in its idle state.
            player.reset();
        }
        // Cleared before the new source is set, so that calls arriving during preparation act as
        // if nothing is loaded.
        prepared = false;
        player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(isSound ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setVolume(volume, volume);
        // The listener field is read when the callback fires, so a listener set after play() still
        // hears of this source.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (listener != null) {
                listener.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onCompletion();
            }
        });
        try {
            player.setDataSource(url);
            // Returns at once; onPrepared follows later. If setting the source or preparing
            // throws, the error is only logged, prepared stays false and nothing will play.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogHelper.log("cannot play " + url + ": " + e);
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void start() {
        // A start before preparation is dropped, not remembered, so callers start from onPrepared.
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (prepared) {
            player.stop();
            // A stopped player must be prepared again before it can play, which the next play()
            // does through reset.
            prepared = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Set to null so that the next play() builds a fresh player.
            player = null;
            prepared = false;
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            player.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    /** Sets the volume to volume/max. */
    public void setVolume(int volume, int max) {
        // Scales to 0..1; for example, setVolume(40, 100) gives 0.4f. max must not be 0.
        setVolume(volume / (float) max);
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public int getAudioId() {
        return audioId;
    }

    /**
     * Only stored here for callers; nothing in this class reads it.
     */
    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }
}
