package com.cysatix;

import android.app.Application;

import unnamed.AppManager;

/**
 * The application: tracks the live activities for AppManager.
 */
public class HLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }
}
