/*
 * Fills the shared server list with the user's invitations. request asks ApiClient for
 * ApiConfig.INVITES, the reply's data array is parsed as InviteBean items through listType, and
 * bind draws one row for each invitation.
 */
package com.cysatix.meditation.activity;

import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.InviteBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BaseQuickAdapter;
import unnamed.ImageLoader;

/**
 * My invitations: the friends the user invited and the reward each brought, as the server holds
 * them.
 */
public class InviteActivity extends ServerListActivity<InviteBean> {

    @Override
    protected String title() {
        return "邀请好友";
    }

    @Override
    protected void request() {
        ApiClient.getInvites(this, ApiConfig.INVITES, this);
    }

    @Override
    protected Type listType() {
        // The anonymous TypeToken subclass keeps List<InviteBean> at runtime, which the erased T
        // of ServerListActivity cannot give Gson.
        return new TypeToken<List<InviteBean>>() {
        }.getType();
    }

    @Override
    protected void bind(BaseQuickAdapter.Holder holder, InviteBean invite) {
        holder.setText(R.id.item_title, invite.getInvitee_nick_name());
        // The subtitle joins the award title and its day count; for example, an award of 7 days
        // reads as the title, a dot and 7天.
        holder.setText(R.id.item_subtitle, invite.getAward_title() + " · " + invite.getWarad_days() + "天");
        ImageLoader.loadRounded(this, invite.getInvitee_avatar(), holder.<ImageView>get(R.id.item_image), 8f);
    }
}
