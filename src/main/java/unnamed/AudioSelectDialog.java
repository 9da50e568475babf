/*
 * Lists one tappable row per audio version of a lesson and hands the tapped one to the listener.
 */
package unnamed;

import android.content.Context;

import com.cysatix.meditation.bean.Audio;
import com.cysatix.meditation.bean.MeditationLessonAudio;

/**
 * Picks one of a lesson's audio versions.
 */
public class AudioSelectDialog extends BaseDialog {

    public interface OnSelectClickListener {
        void onSelect(Audio audio);
    }

    private OnSelectClickListener listener;

    public AudioSelectDialog(Context context, MeditationLessonAudio lessonAudio) {
        super(context);
        setTexts("选择音频", "");
        // The OK button is hidden because choosing happens by tapping a row. An empty audio list
        // leaves only cancel.
        hideButton(com.cysatix.meditation.R.id.tv_sure);
        for (Audio audio : lessonAudio.getAudios()) {
            // The listener field is read at tap time, so a listener set after construction still
            // gets the choice. The dialog closes first.
            addRow(audio.getTitle(), v -> {
                dismiss();
                if (listener != null) {
                    listener.onSelect(audio);
                }
            });
        }
    }

    public void setOnSelectClickListener(OnSelectClickListener listener) {
        this.listener = listener;
    }
}
