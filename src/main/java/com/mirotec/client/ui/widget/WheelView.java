/*
 * Shows five slots centred on the selected index and rebuilds them from WheelTextAdapter on every
 * selection change. Drag distance is turned into whole item steps in onTouchEvent, and
 * setCurrentItem clamps the result, notifies the changing listeners and rebuilds. Scrolling
 * listeners hear only the start (down) and end (up or cancel) of a drag. dispatchDraw marks the
 * centre slot with two lines. Because interception always returns true, the item views never
 * receive touches.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mirotec.client.framework.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing the current item between its neighbours. Dragging up or down by one
 * item height moves the selection by one item.
 */
public class WheelView extends LinearLayout {

    /**
     * Slots shown, the current one in the middle with two on each side; VISIBLE_ITEMS / 2 is the
     * centre child's index.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<WheelChangedListener> changingListeners = new ArrayList<WheelChangedListener>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<WheelScrollListener>();
    private final Paint linePaint = new Paint();
    private WheelTextAdapter adapter;
    private int currentItem;
    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.LTGRAY);
    }

    /**
     * Resets the selection to 0 without telling the changing listeners.
     */
    public void setViewAdapter(WheelTextAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range, e.g. 12 with 10 items becomes 9; the listeners hear only a real
        // change, but the slots are rebuilt every time.
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (WheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        rebuild();
    }

    public void addChangingListener(WheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            // Slots before the first or after the last item are filled with an invisible copy of
            // item 0, so they keep the same height as real items, or with a blank View when the
            // adapter is empty. This keeps exactly five children and the centre at index 2.
            View item = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : null;
            if (item == null) {
                item = adapter.getItemsCount() > 0 ? adapter.getItem(0, null, this) : new View(getContext());
                item.setVisibility(INVISIBLE);
            } else {
                // The selected item is fully opaque and its neighbours are dimmed to 40%.
                item.setAlpha(i == currentItem ? 1f : 0.4f);
            }
            addView(item);
        }
    }

    private int itemHeight() {
        // Uses the first slot's laid-out height, which is valid even when that slot is invisible;
        // before the first layout it uses 36dp.
        return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight()
                : (int) (36 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolling = true;
                // Stops a scrolling parent from taking the drag away once it starts here.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the index. The division truncates toward zero, e.g.
                // a 150 px upward drag with 72 px items gives 2 steps, and lastY moves by 144 px
                // so the leftover 6 px carries into the next move.
                int steps = (int) ((lastY - event.getY()) / itemHeight());
                if (steps != 0) {
                    lastY -= steps * itemHeight();
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag makes sure onScrollingFinished is sent once per drag, even if both up
                // and cancel arrive.
                if (scrolling) {
                    scrolling = false;
                    for (WheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines above and below the centre slot lie on top of
        // them.
        super.dispatchDraw(canvas);
        View center = getChildAt(VISIBLE_ITEMS / 2);
        if (center != null) {
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
        }
    }
}
