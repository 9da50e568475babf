/*
 * Supplies the banner library with one full-size, centre-cropped image page per Banner, filled
 * with the banner's picture loaded with rounded corners.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cysatix.meditation.R;
import com.cysatix.meditation.bean.Banner;
import com.zhpan.bannerview.BaseBannerAdapter;

/**
 * A home banner page: its picture, rounded.
 */
public class BannerImageHolder extends BaseBannerAdapter<Banner> {

    private final Context context;

    public BannerImageHolder(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder shows until the remote picture arrives.
        image.setImageResource(R.drawable.placeholder);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void bindData(View view, Banner banner, int position, int pageSize) {
        // The view is always the ImageView made in createView, so the cast holds.
        ImageLoader.loadRounded(context, banner.getImg(), (ImageView) view, 8f);
    }
}
