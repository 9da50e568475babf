/*
 * Draws a vertical wheel picker of strings, with the item at selectedIndex in the centre and its
 * neighbours shrinking and fading with distance. Dragging builds up a pixel offset, and whenever
 * it passes half the item spacing (2.8 × textSizeMin) the list rotates by one element and the
 * offset drops by a full spacing, so selectedIndex stays fixed while the items move through it. On
 * release, a ScrollTask on the Timer thread posts to handler every 10 ms, stepping the offset back
 * to 0 and then reporting the centred item. onMeasure must run before drawing, since it sets the
 * text sizes and ready.
 */
package com.cysatix.meditation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerScrollView extends View {

    public Paint paint;
    public Timer timer;
    public ScrollTask scrollTask;
    public OnSelectListener onSelectListener;

    public List<String> items;

    public float offset = 0;
    public float lastTouchY;

    public int viewWidth;
    public int viewHeight;

    public int selectedIndex;
    public int textColor = 0x333333;

    public float textSizeMax = 20;
    public float textSizeMin = 10;
    public float alphaMax = 255;
    public float alphaMin = 120;

    public boolean ready = false;

    public PickerScrollView(Context context) {
        super(context);
        init();
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        timer = new Timer();
        items = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(textColor);
    }

    public void setData(List<String> data) {
        items = data;
        // The list is kept by reference, so later rotations reorder the caller's list. The centre
        // slot becomes the middle index, for example 2 for five items.
        selectedIndex = data.size() / 2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the list until the chosen item sits at size/2, moving selectedIndex along with
        // it. For five items and selected 4, position is -2, and two rotateNext calls shift the
        // item to index 3 and then 2.
        int position = items.size() / 2 - selectedIndex;
        if (position < 0) {
            for (int i = 0; i < -position; i++) {
                rotateNext();
                selectedIndex--;
            }
        } else if (position > 0) {
            for (int i = 0; i < position; i++) {
                rotatePrevious();
                selectedIndex++;
            }
        }
        invalidate();
    }

    public void setSelected(String selected) {
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ready) {
            drawItems(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: a 400 px tall view gives sizes 50 and 25, so items are spaced 70 px apart.
        textSizeMax = viewHeight / 8.0F;
        textSizeMin = textSizeMax / 2;
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            onTouchDown(event);
            break;
            case MotionEvent.ACTION_MOVE:
            onTouchMove(event);
            break;
            case MotionEvent.ACTION_UP:
            onTouchUp(event);
            break;
        }
        // Consuming every event, including DOWN, is what makes MOVE and UP reach this view.
        return true;
    }

    public final void onTouchDown(MotionEvent event) {
        // Stops any settle in progress so the finger continues from the current offset.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    public final void onTouchMove(MotionEvent event) {
        float currentTouchY = event.getY();
        offset += (currentTouchY - lastTouchY);
        // With textSizeMin 25 the spacing is 70 and the threshold 35. An offset of 40 moves the
        // last item to the front and becomes -30, so the drawn positions stay continuous.
        if (offset > 2.8F * textSizeMin / 2) {
            rotatePrevious();
            offset -= 2.8F * textSizeMin;
        } else if (offset < -2.8F * textSizeMin / 2) {
            rotateNext();
            offset += 2.8F * textSizeMin;
        }
        this.lastTouchY = currentTouchY;
        invalidate();
    }

    public final void onTouchUp(MotionEvent event) {
        // A tap without movement leaves nothing to settle and fires no selection.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    public final void drawItems(Canvas canvas) {
        // The scale falls from 1 at the centre to 0 a quarter of the view height away, and it sets
        // both the text size and the alpha.
        float scale = computeScale(viewHeight / 4.0F, offset);
        float size = (textSizeMax - textSizeMin) * scale + textSizeMin;
        paint.setTextSize(size);
        paint.setAlpha((int) ((alphaMax - alphaMin) * scale + alphaMin));

        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        // In font metrics top is negative and bottom positive, so subtracting their mean puts the
        // glyphs' vertical middle on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, baseline, paint);
        // 前面
        for (int i = 1; selectedIndex - i >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 后面
        for (int i = 1; selectedIndex + i < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    /**
     * eyeCheckSize is the distance in items from the centre, and verticalDirection is -1 above and
     * 1 below. Every item is shifted by the same offset, so the whole column moves together. With
     * height 400, spacing 70 and offset 0, baseY 70 gives scale 1 − 0.49 = 0.51, size 37.75 and
     * alpha 188.
     */
    public final void drawItem(Canvas canvas, int eyeCheckSize, int verticalDirection) {
        float y;
        float baseY = textSizeMin * 2.8F * eyeCheckSize + offset * verticalDirection;
        float scale = computeScale(viewHeight / 4.0F, baseY);
        float size = (textSizeMax - textSizeMin) * scale + textSizeMin;
        paint.setTextSize(size);
        paint.setAlpha((int) ((alphaMax - alphaMin) * scale + alphaMin));
        y = (float) (viewHeight / 2.0 + verticalDirection * baseY);
        float x = (float) (viewWidth / 2.0);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + verticalDirection * eyeCheckSize), x, baseline, paint);
    }

    /**
     * Moving the first item to the end shifts every other item down one index, so the item just
     * after the centre becomes the centre.
     */
    public final void rotateNext() {
        String first = items.get(0);
        items.remove(0);
        items.add(first);
    }

    public final void rotatePrevious() {
        String last = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, last);
    }

    public final float computeScale(float halfY, float y) {
        float radio = (float) (1.0 - Math.pow(y / halfY, 2));
        if (radio < 0) {
            radio = 0;
        }
        return radio;
    }

    public final void notifySelected() {
        if (onSelectListener != null)
            onSelectListener.onSelect(items.get(selectedIndex));
    }

    /**
     * Created during construction, so it handles the Timer thread's ticks on that thread's Looper.
     * Each tick moves the offset 2 px toward 0, so 7 becomes 5, 3, 1 and then snaps to 0.
     * notifySelected fires only while a task is still set, so it runs once per settle.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Math.abs(offset) < 2.0F) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else {
                offset = offset - offset / Math.abs(offset) * 2;
            }
            invalidate();
        }
    };

    public class ScrollTask extends TimerTask {
        public Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public interface OnSelectListener {
        void onSelect(String selected);
    }
}
