/*
 * Displays the single image named by the intent extra "image", loaded through ImageLoader, with a
 * back icon that closes the screen.
 */
package com.cysatix.meditation.activity;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

import unnamed.ImageLoader;

public class ImgShowActivity extends BaseActivity {

    public ImageView imageView;

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.a_e_activity_img_show);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void initViews() {
        findViewById(R.id.top_content_left_ico).setOnClickListener(this);
        imageView = findViewById(R.id.imgview);
    }

    @Override
    public void initData() {
        // Relies on initViews having set imageView; the extra string is passed to ImageLoader as
        // it stands.
        String image = getIntent().getStringExtra("image");
        ImageLoader.loadImage(this, image, imageView);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.top_content_left_ico:
                finish();
                break;
        }
    }
}
