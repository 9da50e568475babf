/*
 * Stand-in for GrowingIO's entry point (analytics, not rebuilt): starting it only records the
 * configuration; nothing is collected or sent.
 */
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    private static Configuration configuration;

    public static void startWithConfiguration(Application application, Configuration config) {
        configuration = config;
    }
}
