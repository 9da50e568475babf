package unnamed;

import android.content.Context;

/**
 * The other player a detail screen holds back while a track plays: the home background music.
 */
public class PlayerHelper {

    private static PlayerHelper instance;
    private final BackgroundMusicHelper music;

    /**
     * Only the first caller's Context is used; later ones are ignored.
     */
    private PlayerHelper(Context context) {
        music = BackgroundMusicHelper.getInstance(context);
    }

    public static synchronized PlayerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerHelper(context);
        }
        return instance;
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public void pause() {
        music.pause();
    }

    /**
     * Resuming calls play() on the music helper; it has no separate resume.
     */
    public void resume() {
        music.play();
    }
}
