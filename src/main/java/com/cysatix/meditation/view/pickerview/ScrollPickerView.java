package com.cysatix.meditation.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the items stand in a column with the selected one in the middle. Dragging
 * moves the wheel an item at a time; when the finger lifts the wheel settles on the item in the
 * middle and the listener hears of it.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    /** Items shown at once; the middle one is the selected one. */
    protected static final int VISIBLE_ITEMS = 5;

    private List<T> data = new ArrayList<>();
    private int selected;
    private float offset;
    private float lastY;
    private OnSelectedListener listener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws one item centred on y; distance is how many items away from the middle it stands. */
    protected abstract void drawItem(Canvas canvas, T item, float centerY, float distance);

    public void setData(List<T> data) {
        // A copy, so later changes to the caller's list do not move the wheel.
        this.data = new ArrayList<>(data);
        // Clamps the selection into the new list. On an empty list it becomes 0, which
        // getSelectedItem handles by returning null.
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public T getSelectedItem() {
        return data.isEmpty() ? null : data.get(selected);
    }

    public void setSelectedPosition(int position) {
        if (position >= 0 && position < data.size()) {
            selected = position;
            // Drops any partial drag so the item sits exactly in the middle. The listener is not
            // told.
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    protected float itemHeight() {
        // A 250 px tall view gives 50 px per item.
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // offset is the part of the drag not yet turned into a selection change, at most about
        // half an item either way.
        float middle = getHeight() / 2f + offset;
        for (int i = 0; i < data.size(); i++) {
            float distance = i - selected;
            // VISIBLE_ITEMS / 2 + 1 is 3 in integer arithmetic: one more item on each side than
            // shown, so items sliding in are drawn.
            if (Math.abs(distance) <= VISIBLE_ITEMS / 2 + 1) {
                // The passed distance is fractional. With 50 px items and offset -25, the item
                // below the middle gets 1 - (-25 / 50)... that is, 0.5.
                drawItem(canvas, data.get(i), middle + distance * itemHeight(), distance - offset / itemHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float height = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Moving up by half an item brings the next item to the middle, and back.
                while (height > 0 && offset < -height / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += height;
                }
                while (height > 0 && offset > height / 2 && selected > 0) {
                    selected--;
                    offset -= height;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps back without animation. The listener hears the position even
                // when it did not change.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelected(this, selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
