/*
 * Builds and drives the home screen of a meditation app. onCreate inflates the layout once, reads
 * the stored user, sets up the background image or video and the background audio, and sends a
 * batch of API requests. Replies come back through onReqSuccess and onReqFailed, keyed by an
 * integer type. They fill the shared lists that the RecyclerView adapters wrap, and switch
 * sections on or off. A receiver registered in onCreate and unregistered in onDestroy lets other
 * screens pause, resume, swap or change the volume of the background, refresh the search hint and
 * re-request recommendations. Scrolling fades the scroll view's background and swaps between the
 * two title bars.
 */
package com.cysatix.meditation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.HLApplication;
import com.cysatix.meditation.activity.FocusClockActivity;
import com.cysatix.meditation.activity.ImgShowActivity;
import com.cysatix.meditation.activity.KeepActivity;
import com.cysatix.meditation.activity.MeditationDetailActivity;
import com.cysatix.meditation.activity.SearchActivity;
import com.cysatix.meditation.activity.SleepStoryDetailActivity;
import com.cysatix.meditation.activity.SoundDetailActivity;
import com.cysatix.meditation.activity.StudyRecordActivity;
import com.cysatix.meditation.activity.WallpaperActivity;
import com.cysatix.meditation.bean.Banner;
import com.cysatix.meditation.bean.DailyMeditation;
import com.cysatix.meditation.bean.Filters;
import com.cysatix.meditation.bean.HomeBgBean;
import com.cysatix.meditation.bean.HotScene;
import com.cysatix.meditation.bean.PopupBean;
import com.cysatix.meditation.bean.Recommend;
import com.cysatix.meditation.bean.SearchPopular;
import com.cysatix.meditation.bean.ShareBean;
import com.cysatix.meditation.bean.Sound;
import com.cysatix.meditation.bean.StudyRecrod;
import com.cysatix.meditation.bean.ThemeStage;
import com.cysatix.meditation.bean.User;
import com.cysatix.meditation.service.MediaHelper;
import com.cysatix.meditation.view.MyHomeScrollView;
import com.cysatix.meditation.view.MyIjkVideoView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BackgroundMusicHelper;
import unnamed.BannerImageHolder;
import unnamed.DailyMeditationAdapter;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.HotSceneAdapter;
import unnamed.ImageLoader;
import unnamed.MiniProgramHelper;
import unnamed.PageTracker;
import unnamed.RecommendAdapter;
import unnamed.SearchRecordHelper;
import unnamed.ShareDialog;
import unnamed.SharedPrefsHelper;
import unnamed.SimpleMediaPlayerListener;
import unnamed.SpaceItemDecoration;
import unnamed.StringUtil;
import unnamed.StudyRecordAdapter;
import unnamed.ThemeStageAdapter;

/**
 * Acts as the scroll listener, the click listener and the ApiCallback for every request it sends,
 * so one object receives all replies and tells them apart by their integer type.
 */
@SuppressLint({"NewApi", "ValidFragment"})
@SuppressWarnings("deprecation")
@Instrumented
public class HomeFragment extends Fragment implements MyHomeScrollView.TranslucentListener, View.OnClickListener, ApiCallback {
    //定义全局变量
    public View rootView;
    // Its background colour is set on each scroll event by onScrollChanged.
    public MyHomeScrollView homeScrollView; //首页背景的滚动视图
    public RecyclerView hotSceneList, themeStageList, studyRecordList;  //热点场景、修行专题、学习记录列表
    public RecyclerView recommendList, dailyMeditationList;           //推荐列表和每日靠坐列表
    // Configured again by setupBanner each time a non-empty banner reply arrives.
    public BannerViewPager bannerPager;    //创建广告位轮播
    public DrawableIndicator bannerIndicator;    //轮播指示器
    public RelativeLayout playPauseLayout, titleBarLayout, scrollTitleLayout, searchLayout;  //播放暂停布局、顶部标题布局、滚动时标题布局、搜索布局
    public LinearLayout recommendLayout, studyRecordLayout, themeStageLayout;  //为你推荐布局、学习记录布局、修行专题布局
    public LinearLayout hotSceneLayout, headerLayout; //热点场景布局、头部布局
    public MyIjkVideoView videoView;                     //首页背景视频播放器
    public ImageView backgroundImage, pauseIcon;                         //首页图片背景、播放暂停背景
    public StudyRecordAdapter studyRecordAdapter;               //学习记录适配器
    public RecommendAdapter recommendAdapter;                  //为你推荐适配器
    public HotSceneAdapter hotSceneAdapter;         //热点场景适配器
    public DailyMeditationAdapter dailyMeditationAdapter;     //每日靠坐适配器
    public ThemeStageAdapter themeStageAdapter;         //修行专题适配器
    public Activity activity;        //宿主活动
    // Created only by the community click in onClick, and dismissed by both the success and the
    // failure callbacks for type 57.
    public Dialog loadingDialog;    //加载对话框
    public TextView nickNameText, searchText;   //昵称、搜索（标题）
    // Read from the "UserloginMsg" preference in onCreate and again in each onResume, so it can
    // change between visits.
    public User user;       //登录的用户
    // Reused by most click handlers; only the latest intent is kept.
    public Intent currentIntent; //一个通用的Intent对象
    // The adapters built in onCreate wrap these same list objects, so replies change them in place
    // with clear and addAll rather than replacing them.
    public List<Sound> sounds = new ArrayList<>();         //音频
    public List<StudyRecrod> studyRecords = new ArrayList<>();             //学习记录
    public List<HomeBgBean> homeBackgrounds = new ArrayList<>();           //首页背景
    public List<Banner> banners = new ArrayList<>();                       //轮播图
    public List<Recommend> recommends = new ArrayList<>();                 //为你推荐
    // Its first entry serves as the search hint and as the default query for the hot-word search
    // click.
    public List<SearchPopular> popularSearches = new ArrayList<>();        //搜索热搜
    public List<DailyMeditation> dailyMeditations = new ArrayList<>();     //每日靠坐
    public List<HotScene> hotScenes = new ArrayList<>();                   //热点场景
    public List<ThemeStage> themeStages = new ArrayList<>();               //修行专题
    // Updated by setUserVisibleHint; the HOME_RECOMMEND_FOR_YOU branch of the receiver requests
    // recommendations only while it is true.
    public boolean isVisibleToUser = false;        //页面是否可见
    // Dispatches on the intent's action string; these six actions are the ones added to the filter
    // at the end of onCreate.
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this,context, intent);
            if ("HOME_BG_STATE_RESUME".equals(intent.getAction())) {
                //收到恢复事件，恢复播放
                //开启背景音频播放
                if (!BackgroundMusicHelper.getInstance(activity).isPlaying() && !MediaHelper.getInstance(activity).isPlaying() && BackgroundMusicHelper.getInstance(activity).isReady()) {
                    BackgroundMusicHelper.getInstance(activity).play();
                }
                //开启视频播放
                if (videoView != null && !videoView.isPlaying()) {
                    // The video restarts only if it is stopped; this branch always hides the pause
                    // icon, whether or not anything started.
                    videoView.start();
                }
                //隐藏暂停图标
                pauseIcon.setVisibility(View.GONE);
            } else if ("HOME_BG_STATE_PAUSE".equals(intent.getAction())) {
                //收到暂停事件，暂停背景音频
                if (BackgroundMusicHelper.getInstance(activity).isPlaying()) {
                    // Only the audio is paused here; the video view is left as it is, and the
                    // pause icon is shown anyway.
                    BackgroundMusicHelper.getInstance(activity).pause();
                }
                //显示暂停图标
                pauseIcon.setVisibility(View.VISIBLE);
            } else if ("HOME_BG_STATE_RESET".equals(intent.getAction())) {
                //收到重置事件，切换背景
                if ("video".equals(intent.getStringExtra("bg_type"))) {
                    // A bg_type of "video" shows the player and hides the image; any other value,
                    // including a missing extra, takes the image branch.
                    videoView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(videoView, View.VISIBLE);
                    backgroundImage.setVisibility(View.GONE);
                    videoView.setVideoPath(intent.getStringExtra("bg_url"));
                    videoView.start();
                } else {
                    videoView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(videoView, View.GONE);
                    backgroundImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(activity, intent.getStringExtra("bg_url"), backgroundImage);
                }
                // The audio is reset and given the new source from "bg_audio_url", but this branch
                // itself does not call play.
                BackgroundMusicHelper.getInstance(activity).reset();
                BackgroundMusicHelper.getInstance(activity).setSource(intent.getStringExtra("bg_audio_url"));
            } else if ("HOME_BG_STATE_CHANGE_VOLUME".equals(intent.getAction())) {
                //收到改变音量事件，设置音量
                BackgroundMusicHelper.getInstance(context).setVolume(intent.getIntExtra("bg_audio_volume", 0), 100);
            } else if ("HOME_SEARCH_POPULAR".equals(intent.getAction())) {
                // The popular list comes from the JSON cached in the static ApiConfig field, not
                // from the intent extras.
                String searchPopularCache = ApiConfig.POPULAR_SEARCH_CACHE;
                if (!StringUtil.isEmpty(searchPopularCache)) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass captures the generic type
                    // List<SearchPopular> so Gson can build typed elements.
                    Type listType = new TypeToken<List<SearchPopular>>() {
                    }.getType();
                    List<SearchPopular> cachedPopular = gson.fromJson(searchPopularCache, listType);
                    if (cachedPopular != null && cachedPopular.size() > 0) {
                        // The new entries replace the old ones. Only the first entry is shown as
                        // the search hint.
                        popularSearches.clear();
                        popularSearches.addAll(cachedPopular);
                    }
                    // The hint is set from the first entry even when the cache parsed to nothing
                    // and the old list was kept.
                    if (popularSearches.size() > 0) {
                        searchText.setText(popularSearches.get(0).getTitle());
                    }
                }
            } else if ("HOME_RECOMMEND_FOR_YOU".equals(intent.getAction())) {
                //推送开关打开且页面可见时获取为你推荐内容
                if (SharedPrefsHelper.getInt(activity, "hl_pushSwitch") == 1 && isVisibleToUser) {
                    // Sends the current recommendation categories as filters; the reply is handled
                    // in onReqSuccess as type 48.
                    requestRecommendations();//调用为你推荐接口
                } else {
                    // The section is hidden when the push switch is off, and also when the switch
                    // is on but the page is not visible.
                    recommendLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recommendLayout, View.GONE);
                }
            }
        }
    };

    //根据滚动距离调整背景透明度和标题栏显示
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Converts 420dp to pixels for the fade distance. The title-bar limit subtracts 90 raw
        // pixels, not dp: at density 3 the fade spans 1260px and the title bar hides past 1170px.
        int fadeHeight = DensityUtil.dpToPx(activity, 420);
        int titleHideScroll = fadeHeight - 90;
        // At the top or during overscroll, the background is fully transparent.
        if (t <= 0) {
            homeScrollView.setBackgroundColor(Color.parseColor("#00ffffff"));
        } else if (t > 0 && t <= fadeHeight) {
            // Alpha grows linearly with scroll. With fadeHeight 1260 and t 630, scale is 0.5 and
            // alpha is 127.5, cast to 127. The RGB 28, 53, 31 equals the opaque #1C351F used past
            // the fade, so the colour does not jump at the end.
            float scale = (float) t / fadeHeight;//算出滑动距离比例
            float alpha = (255 * scale);//得到透明度
            homeScrollView.setBackgroundColor(Color.argb((int) alpha, 28, 53, 31));//设置颜色
        } else {
            homeScrollView.setBackgroundColor(Color.parseColor("#1C351F"));
        }
        // The main title bar is shown only while the scroll stays at or below titleHideScroll.
        if (t > titleHideScroll) {
            titleBarLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleBarLayout, View.GONE);
        } else {
            titleBarLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleBarLayout, View.VISIBLE);
        }
        // Logs on every scroll event, so it runs at the scroll event rate.
        Log.i("sereneapp——ScaleY", "Y：" + headerLayout.getY() + "   ScaleY：" + headerLayout.getScaleY() + "   y:" + t);
        // The compact title appears once the scroll passes the header's top plus 124dp (164dp
        // minus 40dp). At density 3 with the header at y 600, that is 600 + 492 − 120 = 972
        // pixels.
        if (t > (headerLayout.getY() + DensityUtil.dpToPx(activity, 164) - DensityUtil.dpToPx(activity, 40))) {
            scrollTitleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(scrollTitleLayout, View.VISIBLE);
        } else {
            scrollTitleLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(scrollTitleLayout, View.GONE);
        }
    }

    //请求成功的回调方法
    @Override
    public void onReqSuccess(int type, Object data) {
        JSONObject result;
        // The type tells which request replied. Each parsing case reads a JSON wrapper with "meta"
        // and "data". A return inside a case leaves the whole method, and types with no case are
        // ignored.
        switch (type) {
            case 47: //首页Banner
                Log.i("sereneapp", "API_HOME_BANNER_onReqSuccess:" + data);
                try {
                    result = new JSONObject(data.toString());
                    // The value is discarded. The call only makes a reply without "meta" throw
                    // JSONException, which the catch below logs, ending this case.
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Banner>>() {
                    }.getType();
                    List<Banner> bannerItems = gson.fromJson(dataString, listType);
                    // The old banners are cleared before the check. When the new list is empty,
                    // the field list ends up empty, but the pager's visibility and data are not
                    // changed.
                    banners.clear();
                    if (bannerItems != null && bannerItems.size() > 0) {
                        bannerPager.setVisibility(View.VISIBLE);//展示Banner
                        VdsAgent.onSetViewVisibility(bannerPager, View.VISIBLE);
                        banners.addAll(bannerItems);
                        // setupBanner builds and creates the pager before refreshData hands it the
                        // same banners list, which the page-click handler also indexes.
                        setupBanner(banners.size());
                        bannerPager.refreshData(banners);
                        // The indicator is shown only for two or more banners; this code never
                        // hides it again.
                        if (bannerItems.size() > 1) {
                            bannerIndicator.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(bannerIndicator, View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 16: //学习记录
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    // Here "data" is an object holding "list" and "total". "list" is read before
                    // "total" is checked, so a reply without "list" throws even when total is 0.
                    String data_obj = result.getString("data");
                    JSONObject meetObj = new JSONObject(data_obj);
                    String records = meetObj.getString("list");
                    studyRecords.clear();
                    int total = meetObj.getInt("total");
                    // The records are parsed only when total is positive; otherwise the list stays
                    // cleared.
                    if (total > 0) {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<StudyRecrod>>() {
                        }.getType();
                        studyRecords.addAll(gson.fromJson(records, listType));
                    }
                    // Visibility follows the parsed list size, not total, so a positive total with
                    // an empty list still hides the section.
                    if (studyRecords.size() > 0) {
                        studyRecordLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(studyRecordLayout, View.VISIBLE);
                    } else {
                        studyRecordLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(studyRecordLayout, View.GONE);
                    }
                    studyRecordAdapter.notifyDataSetChanged();   //studyRecordAdapter 刷新
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 48: //为你推荐
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Recommend>>() {
                    }.getType();
                    List<Recommend> recommendItems = gson.fromJson(dataString, listType);
                    // The list is cleared before refilling, and the section is shown only when the
                    // new list is not empty.
                    recommends.clear();
                    if (recommendItems != null && recommendItems.size() > 0) {
                        recommendLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recommendLayout, View.VISIBLE);
                        recommends.addAll(recommendItems);
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(recommendLayout, View.GONE);
                    }
                    // The adapter is notified in both branches, so an emptied list is redrawn as
                    // empty.
                    recommendAdapter.notifyDataSetChanged();   //recommendAdapter 刷新
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 66: //每日靠坐
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<DailyMeditation>>() {
                    }.getType();
                    List<DailyMeditation> dailyItems = gson.fromJson(dataString, listType);
                    // New items are appended without clearing first, so each reply adds to
                    // whatever the list already holds.
                    dailyMeditations.addAll(dailyItems);
                    dailyMeditationAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 69: //热点场景
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<HotScene>>() {
                    }.getType();
                    // Also appends without clearing. The section is turned on when the list is
                    // non-empty, and no branch turns it off.
                    hotScenes.addAll(gson.fromJson(dataString, listType));
                    if (hotScenes != null && hotScenes.size() >= 1) {
                        hotSceneAdapter.notifyDataSetChanged();
                        hotSceneLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(hotSceneLayout, View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 68: //修行专题
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ThemeStage>>() {
                    }.getType();
                    // Same append-only pattern as the hot scenes case: the list grows with each
                    // reply and the section is only ever shown.
                    themeStages.addAll(gson.fromJson(dataString, listType));
                    if (themeStages != null && themeStages.size() >= 1) {
                        themeStageAdapter.notifyDataSetChanged();
                        themeStageLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(themeStageLayout, View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 37: //分享信息
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    Gson gson = new Gson();
                    ShareBean shareBean = gson.fromJson(dataString, ShareBean.class);
                    // The parsed share data is stored through the static ShareBean setter rather
                    // than in a field of this fragment.
                    ShareBean.setShareBean(shareBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 57: //社群二维码
                // The loading dialog opened by the community click is closed for every reply.
                loadingDialog.dismiss();
                try {
                    result = new JSONObject(data.toString());
                    result.getString("meta");
                    String dataString = result.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    JSONObject resultObj = new JSONObject(dataString);
                    // The "sub" value of the data object is appended as is to the page path's url
                    // query parameter.
                    String url = resultObj.getString("sub");
                    MiniProgramHelper.getInstance(activity).openMiniProgram("YOUR_MINI_PROGRAM_ID", "pages/webview/webview?url=" + url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 39: //二维码
                // The raw reply is stored under "qrcode" in shared preferences without any
                // parsing.
                SharedPrefsHelper.putString(activity, "qrcode", String.valueOf(data));
                break;
            case 54: //弹层列表
                Log.i("sereneapp", "API_POPUP_LIST_onReqSuccess:" + data);
                try {
                    JSONObject dataJson = new JSONObject(data.toString());
                    dataJson.getString("meta");
                    String dataString = dataJson.getString("data");
                    if (StringUtil.isEmpty(dataString)) return;
                    // Unlike the other cases, the whole reply, not the "data" string, is parsed
                    // into PopupBean; "data" is only checked for emptiness first.
                    PopupBean popupBean = new Gson().fromJson(data.toString(), PopupBean.class);
                    if (popupBean == null) return;
                    PopupBean.setPopupBean(popupBean);
                    Map<String, PopupBean.PopupInfo> popipData = popupBean.getData();
                    if (popipData == null) return;
                    // The shown flag is set as soon as the data map exists, even when it has no
                    // "home" entry.
                    ApiConfig.POPUP_SHOWN = true;
                    PopupBean.PopupInfo popupInfo = popipData.get("home");
                    if (popupInfo == null) return;
                    // Visibility is reported only when a "home" popup entry exists, using the
                    // current isVisibleToUser value.
                    PageTracker.trackVisibility(activity, isVisibleToUser, "home", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //请求错误的回调方法
    @Override
    public void onReqFailed(int type, String msg) {
        // Most failures are only logged. Type 16 also hides the study-record section, and type 57
        // also closes the loading dialog. Types 68 and 69 have no case, so their failures are
        // silent; onReqSuccess has no case for 9 or 10.
        switch (type) {
            case 9:
                Log.i("sereneapp", "home_sound_onReqFailed:" + msg);
                break;
            case 10:
                Log.i("sereneapp", "home_sleep_onReqFailed:" + msg);
                break;
            case 16:
                studyRecordLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(studyRecordLayout, View.GONE);
                Log.i("sereneapp", "study_reocrd_onReqFailed:" + msg);
                break;
            case 48:
                Log.i("sereneapp", "API_HOME_RECOMMEND_FOR_YOU_onReqFailed:" + msg);
                break;
            case 66:
                Log.i("sereneapp", "everyDay_onReqFailed:" + msg);
                break;
            case 47:
                Log.i("sereneapp", "API_HOME_BANNER_onReqFailed:" + msg);
                break;
            case 37:
                Log.i("sereneapp", "STUDY_END_SHAR_onReqFailed:" + msg);
                break;
            case 57:
                Log.i("sereneapp", "wechat_qrcode_address_onReqFailed:" + msg);
                loadingDialog.dismiss();
                break;
            case 39:
                Log.i("sereneapp", "API_QRCODE_onReqFailed:" + msg);
                break;
            case 54:
                Log.i("sereneapp", "API_POPUP_LIST_onReqFailed:" + msg);
                break;
        }
    }

    //按为你推荐的分类条件请求推荐内容
    public void requestRecommendations() {
        // Maps each recommendation's type to a JSONArray of its filters. Categories "a" with two
        // filters and "b" with one give {"a":[…,…],"b":[…]}. A repeated type overwrites the
        // earlier entry, and an empty list sends {}.
        JSONObject paramsObj = new JSONObject();
        for (int index = 0; index < recommends.size(); index++) {
            Filters filters = new Filters(recommends.get(index).getType(), recommends.get(index).getFilters());
            try {
                JSONArray filterArr = new JSONArray(filters.getFilters());
                paramsObj.put(filters.getType(), filterArr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Responses arrive at onReqSuccess with type 48.
        ApiClient.getRecommendations(activity, paramsObj, this);
    }

    //通过hostActivity活动初始化参数变量
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here with no parent, so onCreateView returns this same view. The
        // activity field is also set here, before any other method in this file reads it.
        rootView = View.inflate(activity = getActivity(), R.layout.fragment_home, null);
        // The user must be read before initBackground, which reads the background settings from
        // it when there is one.
        user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
        // findViews must run before initBackground and everything below, since they all use the
        // view fields it sets.
        findViews();
        initBackground();
        // When the first read gave null, the same key is read again, and the result is published
        // through User.setUser. When the first read succeeded, setUser is not called here.
        if (user == null) {
            user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
            User.setUser(user);
        }
        //播放视频和背景
        if (user != null && user.getSetting() != null && "video".equals(user.getSetting().getBg_type())) {
            videoView.setListener(new SimpleMediaPlayerListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                }

                @Override
                public void onCompletion(IMediaPlayer mp) {
                }

                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            // The player is given the URL that the application's proxy returns for the stored
            // bg_url, not bg_url itself.
            String proxyUrl = HLApplication.getProxy(activity.getApplicationContext()).getProxyUrl(user.getSetting().getBg_url());
            // The path is set but start is not called here; playback starts from the resume
            // broadcast or the play/pause click.
            videoView.setVideoPath(proxyUrl);
        } else {
            videoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(videoView, View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            // With settings present, this loads the same bg_url that initBackground already
            // loaded. Without them, an empty string is passed.
            ImageLoader.loadImage(activity, user != null && user.getSetting() != null ? user.getSetting().getBg_url() : "", backgroundImage);
        }
        //请求首页弹层
        ApiClient.getPopupList(activity, ApiConfig.POPUP_LIST_URL, this);
        nickNameText.setText(user != null ? user.getNick_name() : "");//用户昵称
        ApiClient.getBanners(activity, ApiConfig.BANNER_URL, this); //查询首页Banner
        ApiClient.getHotScenes(activity, ApiConfig.HOT_SCENE_URL, this); //查询热点场景
        ApiClient.getPopularSearches(activity, ApiConfig.POPULAR_SEARCH_URL, this);//查询热搜数据
        ApiClient.getThemeStages(activity, ApiConfig.THEME_STAGE_URL, this);//查询修行专题
        // Requests page 1 of the study records with 20 per page; the reply is handled as type 16.
        ApiClient.getRecords(activity, ApiConfig.STUDY_RECORD, 1, 20, this); //查询学习记录
        ApiClient.getStudyEndShare(activity, ApiConfig.STUDY_END_SHARE_CODE, 0, 0, this); //查询分享信息
        ApiClient.getEveryday(activity, ApiConfig.EVERYDAY_URL, this); //查询每日一修
        //推送开关打开时获取为你推荐，否则隐藏推荐布局
        if (SharedPrefsHelper.getInt(activity, "hl_pushSwitch") == 1) {
            //调用为你推荐的接口
            ApiClient.getRecommendations(activity, null, this);
        } else {
            recommendLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recommendLayout, View.GONE);
        }
        // From here on, each scroll of the home view calls onScrollChanged.
        homeScrollView.setTranslucentListener(this);
        //设置为你推荐布局管理器
        LinearLayoutManager recommendManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // The adapters are created after the requests above were sent. A reply that notifies an
        // adapter needs this method to have finished first.
        recommendAdapter = new RecommendAdapter(activity, recommends);
        recommendList.setLayoutManager(recommendManager);
        recommendList.setAdapter(recommendAdapter);
        //设置热点场景布局管理器
        LinearLayoutManager hotSceneManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        hotSceneAdapter = new HotSceneAdapter(activity, hotScenes);
        SpaceItemDecoration hotSceneItemDecoration = new SpaceItemDecoration(activity, 27);
        hotSceneList.addItemDecoration(hotSceneItemDecoration);
        hotSceneList.setLayoutManager(hotSceneManager);
        hotSceneList.setAdapter(hotSceneAdapter);
        //设置修行专题布局管理器
        LinearLayoutManager themeManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        themeStageAdapter = new ThemeStageAdapter(activity, themeStages);
        SpaceItemDecoration themeStageItemDecoration = new SpaceItemDecoration(activity, 24);
        themeStageList.addItemDecoration(themeStageItemDecoration);
        themeStageList.setLayoutManager(themeManager);
        themeStageList.setAdapter(themeStageAdapter);
        //设置每日一修布局管理器
        LinearLayoutManager dailyManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        dailyMeditationAdapter = new DailyMeditationAdapter(activity, dailyMeditations);
        SpaceItemDecoration dailyItemDecoration = new SpaceItemDecoration(activity, 24);
        dailyMeditationList.addItemDecoration(dailyItemDecoration);
        dailyMeditationList.setLayoutManager(dailyManager);
        dailyMeditationList.setAdapter(dailyMeditationAdapter);
        dailyMeditationAdapter.setOnItemClickListener(new DailyMeditationAdapter.DailyMeditationClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the meditation detail for the tapped daily item's course id, looked up by
                // position in the shared list.
                currentIntent = new Intent(activity, MeditationDetailActivity.class);
                currentIntent.putExtra("id", dailyMeditations.get(position).getCourse_id());
                activity.startActivity(currentIntent);
            }
        });
        //设置学习记录布局管理器
        LinearLayoutManager studyRecordManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        studyRecordAdapter = new StudyRecordAdapter(activity, studyRecords);
        studyRecordList.setLayoutManager(studyRecordManager);
        SpaceItemDecoration recordItemDecoration = new SpaceItemDecoration(activity, 24);
        studyRecordList.addItemDecoration(recordItemDecoration);
        studyRecordList.setAdapter(studyRecordAdapter);
        studyRecordAdapter.setOnItemClickListener(new StudyRecordAdapter.StudyRecordClickListener() {
            @Override
            public void onItemClick(StudyRecrod studyRecord) {
                Intent intent;
                // Column type 3 opens the sound detail with the course id and background colour.
                // Type 4 opens the sleep-story detail. Any other type opens the meditation detail,
                // each keyed by course id.
                if (studyRecord.getRecord().getColumn_type() == 3) {
                    intent = new Intent(activity, SoundDetailActivity.class);
                    intent.putExtra("id", studyRecord.getCourse().getId());
                    intent.putExtra("bg_color", studyRecord.getCourse().getBg_color());
                }else if(studyRecord.getRecord().getColumn_type() == 4) {
                    intent = new Intent(activity, SleepStoryDetailActivity.class);
                    intent.putExtra("id", studyRecord.getCourse().getId());
                } else {
                    intent = new Intent(activity, MeditationDetailActivity.class);
                    intent.putExtra("id", studyRecord.getCourse().getId());
                }

                // This click starts the activity through the fragment, while the other handlers in
                // this file use the activity.
                HomeFragment.this.startActivity(intent);
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("HOME_BG_STATE_RESUME");
        intentFilter.addAction("HOME_BG_STATE_PAUSE");
        intentFilter.addAction("HOME_BG_STATE_RESET");
        intentFilter.addAction("HOME_BG_STATE_CHANGE_VOLUME");
        intentFilter.addAction("HOME_SEARCH_POPULAR");
        intentFilter.addAction("HOME_RECOMMEND_FOR_YOU");
        // Registered on the activity as not exported, so other apps cannot deliver these actions.
        // onDestroy unregisters it from the same activity.
        ContextCompat.registerReceiver(activity, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("sereneApp", "oncreateview_home");
        // Ignores the inflater and container and returns the view built in onCreate, so every view
        // creation hands back the same View object.
        return rootView;
    }

    //注销广播并释放背景音频
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate on the same activity.
        activity.unregisterReceiver(receiver);
        // Releases the background-music helper obtained for this activity when the fragment is
        // destroyed.
        BackgroundMusicHelper.getInstance(activity).release();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        //刷新用户信息及数据
        user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
        nickNameText.setText(user != null ? user.getNick_name() : "");
        // Requests page 1 of sleep stories, 10 per page, on every resume.
        ApiClient.requestSleepStories(activity, ApiConfig.sleepStoryUrl, 1, 10, this);
    }

    //查找视图并设置点击监听
    public final void findViews() {
        // Resolves every view against rootView, so it can run only after onCreate has inflated it.
        // All clickable entries route to this fragment's onClick.
        playPauseLayout = rootView.findViewById(R.id.play_pause_layout);
        titleBarLayout = rootView.findViewById(R.id.title_bar_layout);
        scrollTitleLayout = rootView.findViewById(R.id.scroll_title_layout);
        searchLayout = rootView.findViewById(R.id.search_layout);
        bannerPager = rootView.findViewById(R.id.banner_pager);
        bannerIndicator = rootView.findViewById(R.id.banner_indicator);
        recommendLayout = rootView.findViewById(R.id.recommend_layout);
        headerLayout = rootView.findViewById(R.id.header_layout);
        videoView = rootView.findViewById(R.id.home_video);
        hotSceneList = rootView.findViewById(R.id.hot_scene_list);
        themeStageList = rootView.findViewById(R.id.theme_stage_list);
        studyRecordList = rootView.findViewById(R.id.study_record_list);
        recommendList = rootView.findViewById(R.id.recommend_list);
        dailyMeditationList = rootView.findViewById(R.id.daily_list);
        homeScrollView = rootView.findViewById(R.id.home_scroll);
        backgroundImage = rootView.findViewById(R.id.home_bg_image);
        pauseIcon = rootView.findViewById(R.id.pause_icon);
        studyRecordLayout = rootView.findViewById(R.id.study_record_layout);
        themeStageLayout = rootView.findViewById(R.id.theme_stage_layout);
        hotSceneLayout = rootView.findViewById(R.id.hot_scene_layout);
        nickNameText = rootView.findViewById(R.id.nick_name);
        searchText = rootView.findViewById(R.id.search_text);
        searchText.setOnClickListener(this);
        rootView.findViewById(R.id.search_layout).setOnClickListener(this);
        rootView.findViewById(R.id.search_plain).setOnClickListener(this);
        rootView.findViewById(R.id.search_hot_word).setOnClickListener(this);
        rootView.findViewById(R.id.focus_clock_entry).setOnClickListener(this);
        rootView.findViewById(R.id.keep_entry).setOnClickListener(this);
        rootView.findViewById(R.id.community_entry).setOnClickListener(this);
        playPauseLayout.setOnClickListener(this);
        rootView.findViewById(R.id.wallpaper_entry).setOnClickListener(this);
        rootView.findViewById(R.id.recommend_refresh).setOnClickListener(this);
        rootView.findViewById(R.id.record_all).setOnClickListener(this);
        rootView.findViewById(R.id.share_entry).setOnClickListener(this);
    }

    //初始化首页背景图片和背景音频
    public void initBackground() {
        // The sound request goes out whether or not a user is stored.
        ApiClient.requestSounds(activity, ApiConfig.soundUrl, 1, 10, this);
        // With no stored user or settings the layout's own background stays and nothing plays.
        if (user != null && user.getSetting() != null) {
            ImageLoader.loadImage(activity, user.getSetting().getBg_url(), backgroundImage);
            // The helper is reset before the volume and source are set, so the new source replaces
            // any earlier one. The volume uses the same scale of 100 as the volume broadcast.
            BackgroundMusicHelper.getInstance(activity).reset();
            BackgroundMusicHelper.getInstance(activity).setVolume(user.getSetting().getBg_volume(), 100);
            BackgroundMusicHelper.getInstance(activity).setSource(user.getSetting().getBg_audio_url());
        }
        // The listener is set even without settings. Its onPlay starts playback and its onPause
        // does nothing.
        BackgroundMusicHelper.getInstance(activity).setmOnMediaHelperListener(new BackgroundMusicHelper.BackgroundMusicListener() {
            @Override
            public void onPlay() {
                if (BackgroundMusicHelper.getInstance(activity) != null) {
                    BackgroundMusicHelper.getInstance(activity).play();
                }
            }

            @Override
            public void onPause() {

            }
        });
    }

    //点击回调方法
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Dispatches on the clicked view's id.
        switch (v.getId()) {
            case R.id.community_entry: //进入社群
                Log.i("sereneApp", "点击了进入社群");
                // The request goes out before the dialog is created and shown; the type 57 success
                // and failure callbacks both dismiss it.
                ApiClient.getWechatQrcodeAddress(activity, ApiConfig.WECHAT_QRCODE_ADDRESS, this);
                loadingDialog = DialogHelper.createLoadingDialog(activity, R.layout.dialog_loading);
                loadingDialog.show();
                VdsAgent.showDialog(loadingDialog);
                break;
            case R.id.search_plain:
            case R.id.search_text: //搜索
                // Both plain search entries open the search screen with no preset query.
                currentIntent = new Intent(activity, SearchActivity.class);
                activity.startActivity(currentIntent);
                SearchRecordHelper.recordPage("发现页");
                break;
            case R.id.search_hot_word: //带热搜内容的搜索
                currentIntent = new Intent(activity, SearchActivity.class);
                // An empty hint falls back to the first popular search when there is one.
                // Otherwise the visible hint text is passed as the query.
                if (StringUtil.isEmpty(searchText.getText().toString())) {
                    if (popularSearches.size() > 0) {
                        currentIntent.putExtra("HL_SEARCH_CONTENT", popularSearches.get(0).getTitle());
                    }
                } else {
                    currentIntent.putExtra("HL_SEARCH_CONTENT", searchText.getText().toString());
                }
                activity.startActivity(currentIntent);
                SearchRecordHelper.recordPage("发现页");
                break;
            case R.id.focus_clock_entry:
                Log.i("sereneApp", "点击了专注时钟");//跳转专注时钟页面
                currentIntent = new Intent(activity, FocusClockActivity.class);
                activity.startActivity(currentIntent);
                break;
            case R.id.play_pause_layout: //背景播放暂停
                // Does nothing until the background audio is prepared, so the icon and playback
                // cannot drift apart before then.
                if (!BackgroundMusicHelper.getInstance(activity).isReady()) return;
                if (BackgroundMusicHelper.getInstance(activity).isPlaying()) {
                    // When playing, the pause path shows the play icon and pauses both audio and
                    // video. The other branch hides the icon and starts both.
                    pauseIcon.setVisibility(View.VISIBLE);
                    pauseIcon.setImageResource(R.mipmap.music_play); //显示播放图标
                    BackgroundMusicHelper.getInstance(activity).pause(); //暂停背景音频
                    boolean isPlaying = videoView.isPlaying();
                    if (videoView != null && isPlaying) {
                        videoView.pause();
                    }
                } else {
                    pauseIcon.setVisibility(View.GONE);
                    BackgroundMusicHelper.getInstance(activity).play();
                    if (videoView != null && !videoView.isPlaying()) {
                        videoView.start();
                    }
                }
                break;
            case R.id.keep_entry:
                Log.i("sereneApp", "点击了我的收藏");
                currentIntent = new Intent(activity, KeepActivity.class);
                activity.startActivity(currentIntent);
                break;
            case R.id.wallpaper_entry:
                Log.i("sereneApp", "点击了背景切换图标");//跳转切换背景页面
                currentIntent = new Intent(activity, WallpaperActivity.class);
                activity.startActivity(currentIntent);
                break;
            case R.id.share_entry: //分享
                // The share dialog gets empty strings and mode 1.
                ShareDialog shareDialog = new ShareDialog(activity, "", "", "", 1);
                shareDialog.show();
                VdsAgent.showDialog(shareDialog);
                break;
            case R.id.record_all: //全部学习记录
                currentIntent = new Intent(activity, StudyRecordActivity.class);
                activity.startActivity(currentIntent);
                break;
            case R.id.recommend_refresh: //刷新为你推荐
                // Builds the same filter object as requestRecommendations and sends it; the reply
                // is handled as type 48.
                JSONObject paramsObj = new JSONObject();
                for (int index = 0; index < recommends.size(); index++) {
                    Filters categorize = new Filters(recommends.get(index).getType(), recommends.get(index).getFilters());
                    JSONArray filterArr = null;
                    try {
                        filterArr = new JSONArray(categorize.getFilters());
                        paramsObj.put(categorize.getType(), filterArr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ApiClient.getRecommendations(activity, paramsObj, this);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    //记录页面可见状态并上报
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The stored flag gates the receiver's recommendation request. The change is also reported
        // under the page key "home".
        this.isVisibleToUser = isVisibleToUser;
        PageTracker.trackVisibility(activity, isVisibleToUser, "home", null);
    }

    //设置Banner轮播
    public void setupBanner(int size) {
        // A single banner gets a 12dp reveal width; more than one gets the 25dp margin value.
        int bannerMargin = DensityUtil.dpToPx(activity, 25);
        // A single banner uses a 12dp reveal width. Two or more banners use 25dp.
        int revealWidth = size == 1 ? DensityUtil.dpToPx(activity, 12) : bannerMargin;//设置轮播图位置
        // Indicator sizes in pixels: normal 9dp wide, checked 16dp wide, both 3dp high, with a 9dp
        // gap. At density 2 that is 18, 32, 6 and 18 pixels.
        int normalWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9, activity.getResources().getDisplayMetrics());  //设置控件边距
        int checkedWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16,activity.getResources().getDisplayMetrics());
        int indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3,activity.getResources().getDisplayMetrics());
        int indicatorGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,9,activity.getResources().getDisplayMetrics());

        bannerIndicator.setIndicatorGap(indicatorGap);
        bannerIndicator.setIndicatorDrawable(R.mipmap.indicator_normal, R.mipmap.indicator_checked);
        bannerIndicator.setIndicatorSize(normalWidth, indicatorHeight, checkedWidth, indicatorHeight);
        // The pager's own indicator is hidden in favour of bannerIndicator. Multi-page style, a
        // 2000 ms interval, a 13dp page margin and the reveal width are applied. The fragment's
        // lifecycle is passed in before create builds the pager.
        bannerPager.setAdapter(new BannerImageHolder(activity))
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorVisibility(View.GONE)
                .setPageStyle(BannerViewPager.PAGE_STYLE_MULTI)
                .setIndicatorStyle(0)
                .setOnPageClickListener((view, position) -> {
                    Intent intent = new Intent(activity, ImgShowActivity.class);
                    // The position indexes the same banners list given to refreshData, and the
                    // banner's content is passed to the image screen.
                    intent.putExtra("image", banners.get(position).getContent());
                    activity.startActivity(intent);
                })
                .setIndicatorView(bannerIndicator)
                .setInterval(2000)
                .setPageMargin(DensityUtil.dpToPx(activity, 13))
                .setRevealWidth(revealWidth)
                .create();
    }
}
