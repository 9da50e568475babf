/*
 * Stand-in for GrowingIO's start settings (analytics, not rebuilt): it keeps what it is given.
 */
package com.growingio.android.sdk.collection;

public class Configuration {

    boolean trackAllFragments;
    String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
