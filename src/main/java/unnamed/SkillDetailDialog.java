package unnamed;

import android.content.Context;

import com.cysatix.meditation.bean.v2.MeditationDetailSkill;

/**
 * One skill a course teaches: its icon, title and content.
 */
public class SkillDetailDialog extends BaseDialog {

    public SkillDetailDialog(Context context, int courseId, MeditationDetailSkill skill) {
        super(context);
        setTexts(skill.getTitle(), skill.getContent());
        showImage(skill.getIcon());
        // Only OK remains, and it only closes the dialog.
        hideButton(com.cysatix.meditation.R.id.tv_cancel);
        onSure(v -> dismiss());
    }
}
