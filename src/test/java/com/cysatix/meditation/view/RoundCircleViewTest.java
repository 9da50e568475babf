package com.cysatix.meditation.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.cysatix.meditation.AppTest;
import com.cysatix.meditation.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundCircleViewTest extends AppTest {

    @Test
    public void pictureIsClippedToRoundedCornersOnTheCanvasItIsDrawnOn() {
        RoundCircleView view = new RoundCircleView(context(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.corner_radius, "20px").build());
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.RED));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        assertEquals(1, canvas.getSaveCount());
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }
}
