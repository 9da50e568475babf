/*
 * Hosts four tab fragments in one container, adding them hidden under the tags tab0 to tab3. show
 * switches tabs by showing one fragment, hiding the rest and recolouring the tab buttons. current
 * holds the shown index and is shared by show and onResume. A non-exported receiver handles
 * LOGIN_OUT by clearing the stored login and the User, then opening LoginActivity, and handles
 * THINK by showing tab 1. When home becomes visible again, after another tab or after a later
 * resume, two broadcasts tell it to resume its background and refresh its recommendations.
 */
package com.cysatix.meditation.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.User;
import com.cysatix.meditation.fragment.HomeFragment;
import com.cysatix.meditation.fragment.MeFragment;
import com.cysatix.meditation.fragment.RelaxFragment;
import com.cysatix.meditation.fragment.ThinkFragment;
import com.jaeger.library.StatusBarUtil;

import unnamed.SharedPrefsHelper;

/**
 * The main screen: four tabs (home, meditation, relax, me). Logging out ("LOGIN_OUT") clears the
 * stored login and goes to the login screen; "THINK" shows the meditation tab. When home shows
 * again it is told to resume its background and refresh its recommendations.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The array order fixes the tab indexes used by show, the tags and tabButtons; entries are
     * replaced by restored fragments in onCreate.
     */
    public final Fragment[] tabs = {new HomeFragment(), new ThinkFragment(), new RelaxFragment(), new MeFragment()};
    public TextView[] tabButtons;
    /**
     * -1 means no tab has been shown yet, which keeps the first show(0) from counting as a return
     * to home.
     */
    public int current = -1;
    /**
     * The first onResume follows onCreate, so it must not send the home broadcasts.
     */
    private boolean resumedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setColor(this, Color.parseColor("#1C351F"), 0);
        tabButtons = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_think),
                findViewById(R.id.tab_relax), findViewById(R.id.tab_me)};
        for (TextView button : tabButtons) {
            button.setOnClickListener(this);
        }
        // A recreated screen gets its tabs back from the fragment manager; only missing ones are added.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                tabs[i] = restored;
            } else {
                transaction.add(R.id.tab_container, tabs[i], "tab" + i).hide(tabs[i]);
            }
        }
        // commitNow adds the fragments synchronously, so the show transaction right after finds
        // them attached.
        transaction.commitNow();
        show(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_OUT");
        filter.addAction("THINK");
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void show(int index) {
        // Only a move from another tab to home counts, e.g. from current 2 to index 0; show(0)
        // from -1 at start, or from 0 to 0, does not.
        boolean backHome = index == 0 && current > 0;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
            // setUserVisibleHint tells each fragment whether it is the shown tab.
            tabs[i].setUserVisibleHint(i == index);
            // The selected button is opaque; the others use alpha 0x66, about 40%, of the same
            // colour.
            tabButtons[i].setTextColor(Color.parseColor(i == index ? "#FAFAF6" : "#66FAFAF6"));
        }
        transaction.commitNow();
        current = index;
        if (backHome) {
            homeComesBack();
        }
    }

    private void homeComesBack() {
        sendBroadcast(new Intent().setAction("HOME_BG_STATE_RESUME"));
        sendBroadcast(new Intent().setAction("HOME_RECOMMEND_FOR_YOU"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home shown again after a pause, e.g. on return from another screen, gets the same
        // broadcasts as switching back to it.
        if (resumedOnce && current == 0) {
            homeComesBack();
        }
        resumedOnce = true;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabButtons.length; i++) {
            if (v == tabButtons[i]) {
                show(i);
            }
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("LOGIN_OUT".equals(intent.getAction())) {
                // The empty string replaces the stored login before LoginActivity opens, and
                // finish closes the main screen.
                SharedPrefsHelper.putString(MainActivity.this, "UserloginMsg", "");
                User.setUser(null);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            } else if ("THINK".equals(intent.getAction())) {
                show(1);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is not left bound to a
        // destroyed activity.
        unregisterReceiver(receiver);
    }
}
