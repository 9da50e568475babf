/*
 * Passes ScrollView's own scroll callback on, unchanged, to one optional listener, after the
 * superclass has handled it.
 */
package com.cysatix.meditation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener every scroll change; t is the new scroll Y.
 */
public class MyHomeScrollView extends ScrollView {

    public interface TranslucentListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private TranslucentListener listener;

    public MyHomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTranslucentListener(TranslucentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, this acts as a plain ScrollView.
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
