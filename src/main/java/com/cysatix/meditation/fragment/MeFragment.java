/*
 * Shows the signed-in user's profile screen: a header with avatar, nickname and membership card,
 * study totals, a year-long check-in calendar, and rows that open other activities or a support
 * mini program. onCreate inflates the layout once, loads the cached user from preferences, binds
 * views and requests calendar data. onResume re-reads the user, redraws the header and requests
 * study totals each time the screen returns. Network results come back through onReqSuccess and
 * onReqFailed, keyed by request type, and write into the views bound in initViews, so binding
 * happens before any request is sent.
 */
package com.cysatix.meditation.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.activity.AboutActivity;
import com.cysatix.meditation.activity.InviteActivity;
import com.cysatix.meditation.activity.PersonDataActivity;
import com.cysatix.meditation.activity.SettingActivity;
import com.cysatix.meditation.activity.VipActivity;
import com.cysatix.meditation.bean.DutyBean;
import com.cysatix.meditation.bean.User;
import com.cysatix.meditation.view.calendar.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.DialogHelper;
import unnamed.ImageLoader;
import unnamed.MiniProgramHelper;
import unnamed.PageTracker;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;

@Instrumented
public class MeFragment extends Fragment implements View.OnClickListener, ApiCallback {
    public Activity activity;
    public View rootView;
    public ScrollView scrollView;
    public TextView durationText;
    public TextView totalDaysText;
    public TextView timesText;
    public TextView nickNameText;
    public TextView vipExpireText;
    public TextView vipDescText;
    public ImageView avatarImage;
    public ImageView vipBadge;
    public ImageView vipIcon;
    public ImageView vipArrow;
    public CalendarView calendarView;
    public LinearLayout listLayout;
    public RelativeLayout vipCardLayout;
    public RelativeLayout inviteLayout;
    /**
     * Entries from the calendar response that are handed to calendarView. The list object is
     * created once with the fragment.
     */
    public List<DutyBean.DateInfo> dateInfos = new ArrayList<>();
    /**
     * Loading dialog shown by the customer-service click. The type 57 callbacks dismiss it.
     */
    public Dialog dialog;
    /**
     * The last user read from the "UserloginMsg" preference. It is null when nothing is stored.
     */
    public User user;
    /**
     * Reused for every navigation click; it holds only the last intent started.
     */
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Inflated here rather than in onCreateView so the views exist before the requests and
        // header setup below. onCreateView just hands back this view.
        rootView = View.inflate(activity, R.layout.fragment_me, null);
        // This runs only when no user is held. If the stored login JSON is missing, the result may
        // be null, and refreshUserInfo then shows the card of a non-member.
        if (user == null) {
            user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
            User.setUser(user);
        }
        // Views must be bound before refreshUserInfo writes to them and before its calendar
        // request can answer.
        initViews();
        refreshUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Study totals are requested on every resume, so they refresh after the user returns from
        // another screen. The answer lands in case 14 of onReqSuccess.
        ApiClient.getStudyInfo(activity, ApiConfig.STUDY_INFO, this);

        // Re-read from preferences on each resume so that profile or membership changes saved
        // elsewhere show here. A null result is handled by the checks below.
        user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
        nickNameText.setText(user != null ? user.getNick_name() : "");
        ImageLoader.loadImage(activity, user != null ? user.getAvatar() : "", avatarImage);
        // Membership is decided here by a non-empty expiry date, while refreshUserInfo uses level.
        // Because onResume runs after onCreate, this branch sets what the card finally shows.
        if (user != null && !StringUtil.isEmpty(user.getVip_expire_date())) {
            vipIcon.setImageResource(R.mipmap.ic_vip);
            // Each hyphen becomes a slash, so an expiry stored as yyyy-MM-dd shows as yyyy/MM/dd
            // after the prefix.
            vipExpireText.setText("有效期至 " + user.getVip_expire_date().replace("-", "/"));
            vipCardLayout.setBackgroundResource(R.mipmap.vip_card_bg);
            vipDescText.setText("已开通CALMSPACE Pro");
            vipBadge.setVisibility(View.VISIBLE);
            vipArrow.setImageResource(R.mipmap.arrow_right_gold);
        } else {
            vipIcon.setImageResource(R.mipmap.ic_vip_avatar_null);
            vipExpireText.setText("畅享所有内容");
            vipCardLayout.setBackgroundResource(R.mipmap.vip_null_card_bg);
            vipDescText.setText("开通CALMSPACE Pro");
            vipBadge.setVisibility(View.GONE);
            vipArrow.setImageResource(R.mipmap.arrow_right_white);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    /**
     * Dispatches on the request type. Each handled case parses res.toString() as a JSON object
     * whose "data" member holds the payload, and other types are ignored. A missing key throws
     * JSONException, which is only printed, so the views keep their previous values.
     */
    @Override
    public void onReqSuccess(int type, Object res) {
        switch (type) {
            // 学习统计
            case 14:
                try {
                    JSONObject jsonObject = new JSONObject(res.toString());
                    String meta = jsonObject.getString("meta");
                    String data = jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    int duration = dataObject.getInt("duration");
                    int times = dataObject.getInt("times");
                    int total_days = dataObject.getInt("total_days");
                    // Integer division by 60 before display, so 125 shows as 2 and any value under
                    // 60 shows as 0.
                    durationText.setText(duration / 60 + "");
                    timesText.setText(times + "");
                    totalDaysText.setText(total_days + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 打卡日历
            case 15:
                try {
                    JSONObject jsonObject = new JSONObject(res.toString());
                    String meta = jsonObject.getString("meta");
                    String data = jsonObject.getString("data");
                    // The data string is mapped by Gson into DutyBean, and its map values are
                    // appended to dateInfos in the map's iteration order.
                    DutyBean dutyBean = new Gson().fromJson(data, DutyBean.class);

                    Map<String, DutyBean.DateInfo> datas = dutyBean.getDatas();
                    for (String key : datas.keySet()) {
                        dateInfos.add(datas.get(key));
                    }
                    // The calendar starts one year before today, passed as a yyyy-MM-dd string.
                    calendarView.buildCalendar(getDateOneYearAgo(), dateInfos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 客服小程序地址
            case 57:
                try {
                    JSONObject jsonObject = new JSONObject(res.toString());
                    String meta = jsonObject.getString("meta");
                    String data = jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(data);
                    String sub = dataObject.getString("sub");
                    // The sub value is concatenated into the url parameter of the mini program
                    // page path.
                    MiniProgramHelper.getInstance(activity).openMiniProgram("YOUR_MINI_PROGRAM_ID","pages/webview/webview?url="+sub);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so the loading dialog closes even when the response fails
                // to parse.
                dialog.dismiss();
                break;
        }
    }

    /**
     * Failures are only logged. Cases 14 and 15 share the same log text, and only 57 also closes
     * the loading dialog.
     */
    @Override
    public void onReqFailed(int type, String error) {
        switch (type) {
            case 14:
                Log.i("calmspace", "study_info_onReqFailed:" + error);
                break;
            case 15:
                Log.i("calmspace", "study_info_onReqFailed:" + error);
                break;
            case 57:
                Log.i("calmspace", "wechat_qrcode_address_onReqFailed:" + error);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Uses the device's default time zone and locale. Calendar.add on the year keeps the month and
     * day, and a leap day falls back to the last day of that month in the prior year.
     */
    public String getDateOneYearAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, -1);
        Date date = calendar.getTime();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        return dft.format(date);
    }

    /**
     * Requests the check-in calendar, which is answered in case 15, and draws the header from the
     * held user field without re-reading preferences.
     */
    public void refreshUserInfo() {
        ApiClient.getStudyCalendar(activity, ApiConfig.STUDY_CALENDAR, this);

        ImageLoader.loadImage(activity, user != null ? user.getAvatar() : "", avatarImage);
        nickNameText.setText(user != null ? user.getNick_name() : "");
        // Here membership means a level of 1 or more. This branch reads the expiry date directly,
        // so for such users it must be non-null.
        if (user != null && user.getLevel() >= 1) {
            vipIcon.setImageResource(R.mipmap.ic_vip);
            vipExpireText.setText("有效期至 " + user.getVip_expire_date().replace("-", "/"));
            vipCardLayout.setBackgroundResource(R.mipmap.vip_card_bg);
            vipDescText.setText("已开通CALMSPACE Pro");
            vipBadge.setVisibility(View.VISIBLE);
            vipArrow.setImageResource(R.mipmap.arrow_right_gold);
        } else {
            vipIcon.setImageResource(R.mipmap.ic_vip_avatar_null);
            vipExpireText.setText("畅享所有内容");
            vipCardLayout.setBackgroundResource(R.mipmap.vip_null_card_bg);
            vipDescText.setText("开通CALMSPACE Pro");
            vipBadge.setVisibility(View.GONE);
            vipArrow.setImageResource(R.mipmap.arrow_right_white);
        }
    }

    /**
     * Binds all fifteen view fields from rootView. It registers this fragment as click listener
     * for the vip arrow, invite, profile, customer-service, settings and about views, which are
     * the ids onClick handles.
     */
    public void initViews() {
        scrollView = rootView.findViewById(R.id.scrollView);

        durationText = rootView.findViewById(R.id.totalDuration_tv);
        totalDaysText = rootView.findViewById(R.id.dutyDays_tv);
        timesText = rootView.findViewById(R.id.dutyTimes_tv);
        nickNameText = rootView.findViewById(R.id.nick_name);
        vipExpireText = rootView.findViewById(R.id.vip_info);
        vipDescText = rootView.findViewById(R.id.vip_desc);
        avatarImage = rootView.findViewById(R.id.avatar);
        vipBadge = rootView.findViewById(R.id.vip_badge);
        vipArrow = rootView.findViewById(R.id.buy_vip_arrow);
        vipArrow.setOnClickListener(this);

        vipIcon = rootView.findViewById(R.id.vip_icon);
        calendarView = rootView.findViewById(R.id.calendar_view);

        listLayout = rootView.findViewById(R.id.list_layout);

        vipCardLayout = rootView.findViewById(R.id.vip_card_layout);
        inviteLayout = rootView.findViewById(R.id.invite_layout);
        inviteLayout.setOnClickListener(this);
        rootView.findViewById(R.id.person_data).setOnClickListener(this);
        rootView.findViewById(R.id.customer_service_layout).setOnClickListener(this);
        rootView.findViewById(R.id.setting_layout).setOnClickListener(this);
        rootView.findViewById(R.id.about_layout).setOnClickListener(this);
        // 邀请入口背景色 #AC9780
        GradientDrawable drawable = (GradientDrawable) inviteLayout.getBackground();
        // The background must be a GradientDrawable or the cast throws. mutate gives this view its
        // own drawable state, so setting the color does not change other views that share the same
        // drawable resource.
        drawable = (GradientDrawable) drawable.mutate();
        drawable.setColor(Color.parseColor("#AC9780"));
    }

    /**
     * Each row except customer service opens its activity from the host activity. The
     * customer-service row instead asks the server for the mini program address, and its loading
     * dialog stays up until a type 57 callback arrives.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.person_data:
                intent = new Intent(activity, PersonDataActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.buy_vip_arrow:
                intent = new Intent(activity, VipActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.about_layout:
                intent = new Intent(activity, AboutActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.invite_layout:
                intent = new Intent(activity, InviteActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.setting_layout:
                intent = new Intent(activity,SettingActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.customer_service_layout:
                ApiClient.getWechatQrcodeAddress(activity, ApiConfig.WECHAT_QRCODE_ADDRESS,this);
                // The dialog is created and shown after the request is sent. Both type 57
                // callbacks dismiss it through the dialog field.
                dialog = DialogHelper.createLoadingDialog(activity, R.layout.dialog_loading);
                dialog.show();
                VdsAgent.showDialog(dialog);
                break;
        }
    }

    /**
     * Reports visibility changes to PageTracker under the "me" page key, using the activity
     * captured in onCreate.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        PageTracker.trackVisibility(activity, isVisibleToUser, "me", null);
    }

    /**
     * Only forwards hidden changes to the VdsAgent hook; nothing is reloaded when the fragment is
     * shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

}
