package com.cysatix;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

import unnamed.ActivityNavigator;
import unnamed.AppManager;

/**
 * The application: tracks the live activities for AppManager and the player tab, and holds the
 * video cache.
 */
public class HLApplication extends Application {

    private HttpProxyCacheServer proxy;

    /** The cache that background videos play through. */
    public static HttpProxyCacheServer getProxy(Context context) {
        // The cast holds only while the manifest names HLApplication as the application. The cache
        // is created on first use and then shared by the whole process.
        HLApplication app = (HLApplication) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate, so both trackers see every activity, the first one included.
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        registerActivityLifecycleCallbacks(ActivityNavigator.getInstance(this));
    }
}
