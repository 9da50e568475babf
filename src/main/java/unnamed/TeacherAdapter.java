/*
 * Binds each teacher's name and avatar into the avatar item layout that the skills also use; this
 * adapter adds no click handling.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Teacher;

import java.util.List;

/**
 * The course's teachers: avatar and name.
 */
public class TeacherAdapter extends ItemAdapter<Teacher> {

    public TeacherAdapter(Context context, List<Teacher> teachers) {
        super(context, R.layout.item_avatar, teachers);
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, Teacher teacher, int position) {
        holder.setText(R.id.item_title, teacher.getName());
        ImageLoader.loadImage(context, teacher.getAvatar(), holder.<ImageView>get(R.id.item_image));
    }
}
