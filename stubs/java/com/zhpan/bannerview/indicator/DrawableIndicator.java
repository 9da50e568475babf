/*
 * Stand-in for BannerViewPager's DrawableIndicator (not served), with the members the app calls.
 * It draws one mark a page, the current one with the checked drawable.
 */
package com.zhpan.bannerview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class DrawableIndicator extends View {

    private Drawable normal, checked;
    private int gap, normalWidth, normalHeight, checkedWidth, checkedHeight;
    private int pageSize, current;

    public DrawableIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableIndicator setIndicatorGap(int gap) {
        this.gap = gap;
        requestLayout();
        return this;
    }

    public DrawableIndicator setIndicatorDrawable(int normalRes, int checkedRes) {
        normal = getContext().getDrawable(normalRes);
        checked = getContext().getDrawable(checkedRes);
        invalidate();
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        requestLayout();
        return this;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        current = 0;
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = pageSize <= 0 ? 0 : (pageSize - 1) * (normalWidth + gap) + checkedWidth;
        setMeasuredDimension(width, Math.max(normalHeight, checkedHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        for (int i = 0; i < pageSize; i++) {
            boolean on = i == current;
            Drawable mark = on ? checked : normal;
            int w = on ? checkedWidth : normalWidth;
            int h = on ? checkedHeight : normalHeight;
            if (mark != null) {
                mark.setBounds(left, 0, left + w, h);
                mark.draw(canvas);
            }
            left += w + gap;
        }
    }
}
