/*
 * Shows a three-column grid of home backgrounds fetched from the server, and lets the user pick
 * one and set its sound volume. onCreate binds the views, starts the list request and registers
 * the payment receiver. It then runs setupListeners, which builds the adapter, and
 * loadUserSettings, which reads the stored User. Each choice is written into the User settings,
 * saved as JSON under "UserloginMsg", sent to the server through applyBackgroundSettings and
 * announced to other components by broadcast. onReqSuccess appends the fetched backgrounds to
 * bgList, which the adapter shares.
 */
package com.cysatix.meditation.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.HomeBgBean;
import com.cysatix.meditation.bean.User;
import com.cysatix.meditation.service.MediaHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.BackgroundMusicHelper;
import unnamed.HomeBgAdapter;
import unnamed.SharedPrefsHelper;
import unnamed.StringUtil;

public class WallpaperActivity extends Activity implements View.OnClickListener, ApiCallback {

    public RecyclerView recyclerView;
    /**
     * This same list object is handed to HomeBgAdapter and is never replaced, so new items appear
     * by calling addAll on it and then notifyDataSetChanged.
     */
    public List<HomeBgBean> bgList = new ArrayList<>();
    public HomeBgAdapter adapter;
    public SeekBar seekBar;
    public LinearLayout layout;
    public ImageView imageView;
    /**
     * Deserialized from "UserloginMsg" in loadUserSettings and again in the receiver; the click
     * and seek handlers change its settings and write the whole object back under the same key.
     */
    public User user;

    public boolean initialized = false;

    /**
     * Reads the stored user again and redraws the grid when a "Dialog_PAY_RESULT" broadcast arrives, so items locked by PRO update
     * after a purchase; it is registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if(intent!=null && "Dialog_PAY_RESULT".equals(intent.getAction())){
                user = new Gson().fromJson(SharedPrefsHelper.getString(context, "UserloginMsg"), User.class);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onReqFailed(int what, String errorString) {
        // Codes 27 and 28 both only log the error with the home_bg_list prefix; other codes are
        // ignored, and bgList stays as it was.
        switch (what){
            case 27:
                Log.i("alnerix","home_bg_list_onReqFailed:"+errorString);
                break;
            case 28:
                Log.i("alnerix","home_bg_list_onReqFailed:"+errorString);
                break;
        }
    }

    public void setupListeners() {
        adapter = new HomeBgAdapter(WallpaperActivity.this,bgList);
        // Three cells per row.
        GridLayoutManager manager = new GridLayoutManager(WallpaperActivity.this, 3);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);

        adapter.setOnItemClickListener(new HomeBgAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HomeBgBean bean = bgList.get(position);
                String tag = bean.getTag();
                //判断 （背景类型 ／ 用户类型）的有效性
                if("PRO".equals(tag) && user.getLevel() != 1){
                    Intent intent = new Intent(WallpaperActivity.this,
                            VipActivity.class);
                    startActivity(intent);
                }else {
                    user.getSetting().setBg_audio_url(bean.getBg_audio_url());
                    user.getSetting().setBg_id(bean.getId());
                    user.getSetting().setBg_url(bean.getBg_url());
                    user.getSetting().setBg_type(bean.getBg_type());

                    // The choice is saved locally before the server call, so the stored setting
                    // does not depend on how that request turns out.
                    SharedPrefsHelper.putString( WallpaperActivity.this,
                            "UserloginMsg",new Gson().toJson(user));
                    applyBackgroundSettings(bean.getId(),
                            user.getSetting().getBg_volume(),
                            user.getSetting().getGuide_volume());

                    // Redraws the grid with the updated settings, then sends HOME_BG_STATE_RESET
                    // with the new audio URL, image URL and type as extras.
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("bg_audio_url",bean.getBg_audio_url());
                    intent.putExtra("bg_url",bean.getBg_url());
                    intent.putExtra("bg_type",bean.getBg_type());
                    intent.setAction("HOME_BG_STATE_RESET");
                    sendBroadcast(intent);
                }


            }
        });

        // Only the stop-tracking callback acts, so the volume is saved, sent and broadcast once
        // per drag rather than on every progress step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Progress 0 shows ic_vip_music, and any value from 1 to 100 shows
                // ic_vip_music_on; loadUserSettings uses the same rule at start.
                if(seekBar.getProgress() == 0){
                    imageView.setImageResource(R.drawable.ic_vip_music);
                }else {
                    imageView.setImageResource(R.drawable.ic_vip_music_on);
                }
                user.getSetting().setBg_volume(seekBar.getProgress());
                //设置用户背景音量设置
                SharedPrefsHelper.putString(WallpaperActivity.this,
                        "UserloginMsg",new Gson().toJson(user));
                //更新配置到服务端
                applyBackgroundSettings(user.getSetting().getBg_id(),
                        seekBar.getProgress(),
                        user.getSetting().getGuide_volume());

                // Receivers of HOME_BG_STATE_CHANGE_VOLUME get the new level in bg_audio_volume,
                // for example 40 after a drag ends at 40.
                Intent intent = new Intent();
                intent.putExtra("bg_audio_volume",seekBar.getProgress());
                intent.setAction("HOME_BG_STATE_CHANGE_VOLUME");
                sendBroadcast(intent);
            }
        });

    }

    public void loadUserSettings(){
        // A maximum of 100 gives the seek bar a range of 0 to 100, the range in which bg_volume is
        // shown and saved.
        seekBar.setMax(100);

        // This method, the item handler and the seek handler all depend on this JSON containing a
        // User with a setting object.
        user = new Gson().fromJson(SharedPrefsHelper.getString(this,
                "UserloginMsg"), User.class);

        seekBar.setProgress(user.getSetting().getBg_volume());

        //根据背景音量初始化图标
        if(user.getSetting().getBg_volume() == 0){
            imageView.setImageResource(R.drawable.ic_vip_music);
        }else {
            imageView.setImageResource(R.drawable.ic_vip_music_on);
        }
        // Passes the stored guide and background volumes to the two player helpers, each with 100
        // as the second argument, the same value as the seek bar maximum.
        MediaHelper.getInstance(this).
                setVolume(
                        user.getSetting().getGuide_volume(),
                        100);
        BackgroundMusicHelper.getInstance(this).
                setVolume(
                        user.getSetting().getBg_volume(),
                        100);

    }

    /**
     * Forwards the three values with this activity as the callback, so the result arrives in
     * onReqSuccess or onReqFailed.
     */
    public void applyBackgroundSettings(int bg_id,int bg_vol,int guide_vol) {
        ApiClient.updateBgSetting(this, bg_id, bg_vol, guide_vol, this);
    }

    @Override
    public void onReqSuccess(int ecode, Object result) {
        switch (ecode){
            case 27:
            try {
                // Expects a JSON object with string fields meta and data; a missing field throws
                // JSONException, which is only printed.
                JSONObject object = new JSONObject(result.toString());
                String meta = object.getString("meta");
                String data = object.getString("data");

                // An empty data string ends handling with the list unchanged.
                if(StringUtil.isEmpty(data))
                    return;
                // The data string is parsed again as a JSON array of HomeBgBean. Results are
                // appended, so a second successful response adds its items after the first.
                List<HomeBgBean> backgrounds =new Gson().fromJson(data,
                        new TypeToken<List<HomeBgBean>>(){}.getType());
                bgList.addAll(backgrounds);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // In onCreate, only the close icon is wired to this listener.
        if(v.getId() == R.id.iv_close){
            this.finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_main_wallpapers);
        // On API 21 and later, content is laid out behind a transparent status bar; on API 19 and
        // 20, the translucent status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.iv_close).setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        seekBar = findViewById(R.id.seekBar);
        layout = findViewById(R.id.layout);
        imageView = findViewById(R.id.iv_icon);

        // onReqSuccess calls adapter.notifyDataSetChanged, so adapter must be set by the time this
        // response is handled.
        ApiClient.requestHomeBgList(this,ApiConfig.HOME_BG_LIST_REQ_TAG,this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Dialog_PAY_RESULT");
        registerReceiver(receiver, intentFilter);
        initialized = true;
        setupListeners();
        loadUserSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver);
    }
}
