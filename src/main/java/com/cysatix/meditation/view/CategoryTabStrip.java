/*
 * Builds one TextView per adapter page in a horizontal LinearLayout and keeps tabs and pager in
 * step both ways. A tab click sets the pager's current item, and the pager's page-selected
 * callback restyles every tab and scrolls the strip. Tabs are only built in setViewPager, so it
 * must be called again when the adapter's count or titles change.
 */
package com.cysatix.meditation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrolling row of tabs, one per page of a ViewPager, titled by the pager's adapter. A tap
 * shows that page; the strip marks and scrolls to the page shown.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    private final LinearLayout tabs;
    private ViewPager pager;

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(ViewPager viewPager) {
        // The page listener is added only for a new pager, so calling again with the same pager
        // rebuilds the tabs without stacking listeners.
        if (pager != viewPager) {
            pager = viewPager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gets no tabs, and select() then finds nothing to style or
        // scroll to.
        int count = adapter == null ? 0 : adapter.getCount();
        // 12dp of padding: on a 3x screen that is 36px on the sides and 18px at top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad / 2, pad, pad / 2);
            // An effectively final copy of i, so that each tab's click opens its own page.
            int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // The selected tab is full colour at 18sp; the others are the same colour at about 40%
            // alpha and 15sp.
            tab.setTextColor(Color.parseColor(i == position ? "#FAFAF6" : "#66FAFAF6"));
            tab.setTextSize(i == position ? 18 : 15);
        }
        // Guards a position with no tab, for example the pager's item 0 when the adapter is empty.
        if (position < tabs.getChildCount()) {
            smoothScrollTo(tabs.getChildAt(position).getLeft(), 0);
        }
    }
}
