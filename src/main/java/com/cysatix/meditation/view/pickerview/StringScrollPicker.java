/*
 * Reads an optional string array from the view's XML attributes at construction and hands it to
 * the base wheel as data. Each item is then drawn centred across the width, with text size and
 * alpha scaled by how near it stands to the middle.
 */
package com.cysatix.meditation.view.pickerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cysatix.meditation.R;

import java.util.Arrays;

/**
 * A wheel of strings; the items may also come from the XML attribute "items" (a string array).
 * The middle item is drawn large and bright, the others smaller and fainter.
 */
public class StringScrollPicker extends ScrollPickerView<String> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StringScrollPicker);
        // Null when the attribute is absent, which leaves the wheel empty until setData is called.
        // The TypedArray is recycled right after this read.
        CharSequence[] items = a.getTextArray(R.styleable.StringScrollPicker_items);
        a.recycle();
        if (items != null) {
            String[] texts = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                texts[i] = items[i].toString();
            }
            setData(Arrays.asList(texts));
        }
    }

    @Override
    protected void drawItem(Canvas canvas, String item, float centerY, float distance) {
        // Closeness is 1 at the middle and falls to 0 at 3.5 items away; an item 1 away gets 1 -
        // 1/3.5 ≈ 0.71.
        float closeness = Math.max(0, 1 - Math.abs(distance) / (VISIBLE_ITEMS / 2f + 1));
        // Text size runs from 12sp to 18sp; at closeness 0.71 it is about 16.3sp.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12 + 6 * closeness,
                getResources().getDisplayMetrics()));
        // Alpha runs from 80 to 255; at closeness 0.71 it is about 204.
        paint.setColor(Color.argb((int) (80 + 175 * closeness), 0xFA, 0xFA, 0xF6));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // until the glyphs' middle lies on centerY.
        canvas.drawText(item, getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
