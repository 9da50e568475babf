/*
 * Binds each background's title and rounded icon. On every bind it reads the stored user's JSON to
 * decide whether to show the chosen tick and the member lock, then forwards taps to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.HomeBgBean;
import com.cysatix.meditation.bean.User;
import com.google.gson.Gson;

import java.util.List;

/**
 * The home backgrounds: icon and title, a tick on the one the stored user has chosen, and a
 * lock on "PRO" ones while the stored user is not a member.
 */
public class HomeBgAdapter extends ItemAdapter<HomeBgBean> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public HomeBgAdapter(Context context, List<HomeBgBean> bgList) {
        super(context, R.layout.item_background, bgList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, HomeBgBean bg, int position) {
        // Parsed afresh on every bind, so a change to the stored user shows on the next rebind.
        // When nothing is stored, Gson returns null and the checks below treat that as no user.
        User user = new Gson().fromJson(SharedPrefsHelper.getString(context, "UserloginMsg"), User.class);
        // The tick shows only when the user's setting exists and its bg_id equals this
        // background's id.
        boolean chosen = user != null && user.getSetting() != null && user.getSetting().getBg_id() == bg.getId();
        // For example, a "PRO" background with a user of level 0, or with no user at all, shows
        // the lock. Non-PRO ones never do.
        boolean locked = "PRO".equals(bg.getTag()) && (user == null || user.getLevel() != 1);
        holder.setText(R.id.item_title, bg.getTitle());
        holder.get(R.id.item_done).setVisibility(chosen ? View.VISIBLE : View.GONE);
        holder.get(R.id.item_lock).setVisibility(locked ? View.VISIBLE : View.GONE);
        // The corner radius of 8 is in dp. ImageLoader converts it to pixels.
        ImageLoader.loadRounded(context, bg.getBg_icon(), holder.<ImageView>get(R.id.item_image), 8f);
    }

    @Override
    protected void onItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
