/*
 * Hosts a two-page pager for the relax tab: page 0 lists sounds and page 1 lists sleep stories,
 * with two text tabs above it. Tab clicks, swipes and the broadcast actions "RELAX_SOUND" and
 * "RELAX_SELEEP_STPRY" all end in a page change, and onPageSelected then recolours the tabs so the
 * selected one is fully opaque. The view is inflated and wired in onCreate, and onCreateView only
 * returns it. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.cysatix.meditation.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.User;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageTracker;
import unnamed.RelaxPagerAdapter;
import unnamed.SharedPrefsHelper;

/**
 * 放松
 */
@SuppressLint({"NewApi", "ValidFragment"})
public class RelaxFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public Activity activity;
    public View rootView;
    public ViewPager viewPager;
    public TextView sleepTab, soundTab;
    public User user;
    // Child pages in pager order; the tab and broadcast handlers depend on sound being at 0 and
    // sleep story at 1.
    public List<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        // Inflated here rather than in onCreateView, so the views can be found and the pager set
        // up before any view is requested.
        rootView = View.inflate(activity, R.layout.fragment_relax, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RELAX_SELEEP_STPRY");
        intentFilter.addAction("RELAX_SOUND");
        // The receiver field is initialised with the instance, so it already exists here; it is
        // unregistered in onDestroy on the same activity.
        activity.registerReceiver(receiver, intentFilter);
        //获取用户信息
        if (user == null) {
            // Rebuilds the logged-in user from the JSON saved under "UserloginMsg" and passes it
            // to User.setUser.
            user = new Gson().fromJson(SharedPrefsHelper.getString(activity, "UserloginMsg"), User.class);
            User.setUser(user);
        }
        // initViews must run first to find the pager, and loadFragments must fill the list before
        // the adapter is built over it.
        initViews();
        loadFragments();
        viewPager.setAdapter(new RelaxPagerAdapter(getChildFragmentManager(), fragments));
        // The listener is added before moving to item 1, so the move away from the default item 0
        // reaches onPageSelected and sets the starting tab colours; the sleep-story page opens
        // first.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(1, false);
        // With two pages, a limit of 2 keeps both alive, so switching tabs does not rebuild either
        // list.
        viewPager.setOffscreenPageLimit(2);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rootView;
    }

    public final void initViews() {
        soundTab = rootView.findViewById(R.id.relax_sound_tab);
        soundTab.setOnClickListener(this);
        sleepTab = rootView.findViewById(R.id.relax_sleep_tab);
        sleepTab.setOnClickListener(this);
        viewPager = rootView.findViewById(R.id.relax_pager);
    }

    public void loadFragments() {
        // Clearing first keeps the list at exactly two pages if this is called again.
        fragments.clear();
        fragments.add(new RelaxSoundFrament());
        fragments.add(new RelaxSleepStoryFrament());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relax_sound_tab:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.relax_sleep_tab:
                viewPager.setCurrentItem(1, false);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // "#66FAFAF6" is "#FAFAF6" with an alpha byte of 66 in hex, so the unselected tab is drawn
        // dimmed.
        if (position == 1) {
            sleepTab.setTextColor(Color.parseColor("#FAFAF6"));
            soundTab.setTextColor(Color.parseColor("#66FAFAF6"));
        } else {
            soundTab.setTextColor(Color.parseColor("#FAFAF6"));
            sleepTab.setTextColor(Color.parseColor("#66FAFAF6"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports this page's visibility changes under the key "relaxing".
        PageTracker.trackVisibility(activity, isVisibleToUser, "relaxing", null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    /**
     * activity之间，viewpager之间进行页面跳转的广播接收器
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Actions map to the same positions as the tabs: sound to 0, sleep story to 1.
                switch (intent.getAction()) {
                    case "RELAX_SOUND"://切换到声音页面
                        viewPager.setCurrentItem(0, false);
                        break;
                    case "RELAX_SELEEP_STPRY"://切换到入睡故事页面
                        viewPager.setCurrentItem(1, false);
                        break;
                }
            }
        }
    };
}
