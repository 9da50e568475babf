package unnamed;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * One listener for a video player's prepared, error and completion events.
 */
public interface SimpleMediaPlayerListener extends IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {
}
