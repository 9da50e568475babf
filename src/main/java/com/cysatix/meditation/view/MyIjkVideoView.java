/*
 * Plays one looping, muted video through an IjkMediaPlayer drawn into a TextureView that fills
 * this FrameLayout. The first setVideoPath call stores the path and adds the TextureView. When its
 * SurfaceTexture becomes available, onSurfaceTextureAvailable wraps it in a Surface, and openVideo
 * builds a fresh player, points it at the path and that surface and prepares it asynchronously.
 * Later setVideoPath calls reuse the existing surface and reopen directly, while start, pause and
 * release act on whichever player is current.
 */
package com.cysatix.meditation.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import unnamed.SimpleMediaPlayerListener;

public class MyIjkVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {
    public Context context;
    public IMediaPlayer mediaPlayer = null;
    public SimpleMediaPlayerListener listener;
    public String videoPath = "";
    public boolean playing = false;
    public TextureView textureView;
    public Surface surface;


    public MyIjkVideoView(Context context) {
        super(context);
        attachContext(context);
    }

    public MyIjkVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        attachContext(context);
    }

    public MyIjkVideoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        attachContext(context);
    }

    /**
     * Any previous player is stopped, detached from the display and released before it is
     * replaced, so only one native player is held at a time. The stored listener is reattached
     * because each new player starts without callbacks.
     */
    public final void createPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
        }
        IMediaPlayer tmp = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
        // enable hardware decoding
        ((IjkMediaPlayer) tmp).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1L);
        mediaPlayer = tmp;
        if (listener != null) {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public final void addTextureView() {
        textureView = null;
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        textureView.setLayoutParams(layoutParams);
        addView(textureView);
    }

    public final void attachContext(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Runs from both onSurfaceTextureAvailable and setVideoPath, so each call discards the old
     * player. An IOException from setDataSource is only printed, and setSurface and prepareAsync
     * still run afterwards. A volume of 0 on both channels keeps playback silent.
     */
    public final void openVideo() {
        createPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0.f, 0.f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playing = false;
        }
    }

    /**
     * The player is reset before release, then nulled so that getCurrentPosition and getDuration
     * return 0 and start and pause do nothing until the next openVideo.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0L;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The wrapping Surface is released here; returning true lets the view release the
        // SurfaceTexture itself.
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Stores the listener for players created later and, when a player already exists, attaches it
     * now, so it may be set before or after the video is opened.
     */
    public void setListener(SimpleMediaPlayerListener listener) {
        this.listener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.setOnErrorListener(listener);
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    /**
     * An empty videoPath marks the first call, when no surface exists yet, so the TextureView is
     * added and opening waits for onSurfaceTextureAvailable. Otherwise the surface from that
     * callback is reused and the video reopens at once. playing is set to true here, before
     * preparation finishes.
     */
    public void setVideoPath(String path) {
        playing = true;
        if (TextUtils.equals("", videoPath)) {
            videoPath = path;
            addTextureView();
        } else {
            videoPath = path;
            openVideo();
        }
    }
}
