/*
 * Info dialog with a fixed heading, an empty body and only an OK button that dismisses. Each
 * teacher is added as a row of name over introduction.
 */
package unnamed;

import android.content.Context;

import com.cysatix.meditation.bean.Teacher;

import java.util.List;

/**
 * The course's teachers with their introductions.
 */
public class TeacherDialog extends BaseDialog {

    public TeacherDialog(Context context, List<Teacher> teachers) {
        super(context);
        setTexts("老师介绍", "");
        hideButton(com.cysatix.meditation.R.id.tv_cancel);
        onSure(v -> dismiss());
        for (Teacher teacher : teachers) {
            // A null intro becomes empty, so that row is the name plus a trailing line break.
            addRow(teacher.getName() + "\n" + (teacher.getIntro() == null ? "" : teacher.getIntro()), null);
        }
    }
}
