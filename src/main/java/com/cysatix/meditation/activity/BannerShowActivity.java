package com.cysatix.meditation.activity;

import android.view.View;
import android.widget.ImageView;

import com.cysatix.meditation.R;

import unnamed.ImageLoader;

public class BannerShowActivity extends BaseActivity {
    public ImageView bannerImage;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_banner_show);
    }

    @Override
    public void initViews() {
        findViewById(R.id.x1).setOnClickListener(this);
        // Stored so initData can fill it; that must run after initViews or the target view
        // is null.
        this.bannerImage = findViewById(R.id.x3);
    }

    @Override
    public void onResumed() {
    }

    @Override
    public void initData() {
        // The image address is passed in by the caller under the "image" extra.
        ImageLoader.loadImage(this, getIntent().getStringExtra("image"), this.bannerImage);
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onClick(View view) {
        // Only the view with id x1 is handled, since initViews registers this activity as click
        // listener on that view alone; clicking it closes the banner screen.
        if (view.getId() == R.id.x1) {
            finish();
        }
    }

    @Override
    public void onRelease() {
    }
}
