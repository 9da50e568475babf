/*
 * Stand-in for BannerViewPager's page adapter (the library is not served): makes a page's view
 * and fills it with one item.
 */
package com.zhpan.bannerview;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseBannerAdapter<T> {

    public abstract View createView(ViewGroup parent);

    public abstract void bindData(View view, T data, int position, int pageSize);
}
