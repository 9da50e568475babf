/*
 * Fills the shared server list with the user's favourites from ApiConfig.FAVORITES, parsed as
 * KeepBean_v2 items; each row shows the title and picture of the item's data.
 */
package com.cysatix.meditation.activity;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.v2.KeepBean_v2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BaseQuickAdapter;
import unnamed.ImageLoader;

/**
 * My favourites: the courses the user follows and the lessons the user collected, as the server
 * holds them.
 */
public class KeepActivity extends ServerListActivity<KeepBean_v2> {

    @Override
    protected String title() {
        return "我的收藏";
    }

    @Override
    protected void request() {
        ApiClient.getFavorites(this, ApiConfig.FAVORITES, this);
    }

    @Override
    protected Type listType() {
        // Gson needs the concrete element type, so it is captured here rather than in the generic
        // parent.
        return new TypeToken<List<KeepBean_v2>>() {
        }.getType();
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, KeepBean_v2 keep) {
        holder.setText(R.id.item_title, keep.getData().getTitle());
        // Only the type "course" is labelled 课程; every other type, including null, falls to 课时,
        // because the constant is the receiver of equals.
        holder.setText(R.id.item_subtitle, "course".equals(keep.getType()) ? "课程" : "课时");
        ImageLoader.loadRounded(this, keep.getData().getImg(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
