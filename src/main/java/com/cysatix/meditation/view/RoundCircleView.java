package com.cysatix.meditation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cysatix.meditation.R;

/**
 * ImageView whose content is clipped to a rounded rectangle with radius radius.
 */
public class RoundCircleView extends ImageView {
    public final RectF bounds = new RectF();
    public final Paint imagePaint = new Paint();
    public final Paint maskPaint = new Paint();
    public int radius;

    public RoundCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RoundCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.RoundCircleView);
        // Index 0 is the first attribute of the RoundCircleView styleable; it defaults to 0, which
        // gives square corners.
        radius = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        imagePaint.setAntiAlias(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xffffffff);
    }

    /**
     * Override drawing the child canvas by the view so that the image content
     * will be masked appropriately.
     */
    @Override
    public void draw(Canvas canvas) {

        // saveLayer() can create another off-screen bitmap and then the following
        // draw() will actually draw the content of the ImageView. After that by
        // restore(), the bitmap will get masked and drawn onto the Canvas.

        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        // The white rounded rect becomes the mask, and the image layer drawn with SRC_IN keeps
        // pixels only where this mask is.
        canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The first restore composites the image layer onto the mask layer, the second the masked
        // result onto the canvas.
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int w = getWidth();
        int h = getHeight();

        // Bounds are known only after layout; before that they are empty, so nothing would show.
        bounds.set(0, 0, w, h);
    }
}
