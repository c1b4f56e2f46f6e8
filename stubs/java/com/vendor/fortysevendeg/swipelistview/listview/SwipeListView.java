// Stands in for SwipeListView (fortysevendeg): a ListView whose rows slide left to show the actions behind them.
package com.vendor.fortysevendeg.swipelistview.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Each row is a ViewGroup whose last child is the front view and whose other children lie behind
 * it. Dragging a row left moves its front view up to (row width - offsetLeft) pixels; a row
 * released past half that distance stays open, otherwise it closes.
 */
public class SwipeListView extends ListView {

    private static final int ACTION_REVEAL = 0;

    private final int touchSlop;
    private BaseSwipeListViewListener listener;
    private int offsetLeft;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private View frontView;
    private boolean swiping;
    private int openPosition = INVALID_POSITION;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void closeAnimate(int position) {
        View front = frontViewAt(position);
        if (front != null) {
            front.animate().translationX(0);
        }
        if (openPosition == position) {
            openPosition = INVALID_POSITION;
            if (listener != null) {
                listener.onClosed(position, false);
            }
        }
    }

    private View frontViewAt(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    private int revealWidth() {
        return Math.max(0, getWidth() - offsetLeft);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                downPosition = pointToPosition((int) downX, (int) downY);
                frontView = downPosition == INVALID_POSITION ? null : frontViewAt(downPosition);
                break;
            case MotionEvent.ACTION_MOVE:
                if (frontView != null && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (openPosition != INVALID_POSITION && openPosition != downPosition) {
                        closeAnimate(openPosition);
                    }
                    if (listener != null) {
                        if (openPosition == downPosition) {
                            listener.onStartClose(downPosition, true);
                        } else {
                            listener.onStartOpen(downPosition, ACTION_REVEAL, false);
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swiping || frontView == null) {
            // A tap only closes an open row here; onClickFrontView and onClickBackView are never
            // called, unlike the library, which reports taps on the front and back views.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && frontView != null
                    && Math.abs(ev.getX() - downX) <= touchSlop) {
                if (openPosition == downPosition) {
                    closeAnimate(downPosition);
                }
            }
            return super.onTouchEvent(ev);
        }
        float base = openPosition == downPosition ? -revealWidth() : 0;
        float x = Math.max(-revealWidth(), Math.min(0, base + ev.getX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                frontView.setTranslationX(x);
                if (listener != null) {
                    listener.onMove(downPosition, x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                // Only the drag distance decides here; the library also opens or closes a row by
                // fling velocity.
                if (-x > revealWidth() / 2f) {
                    frontView.animate().translationX(-revealWidth());
                    openPosition = downPosition;
                    if (listener != null) {
                        listener.onOpened(downPosition, false);
                    }
                } else {
                    frontView.animate().translationX(0);
                    boolean wasOpen = openPosition == downPosition;
                    if (wasOpen) {
                        openPosition = INVALID_POSITION;
                    }
                    if (listener != null) {
                        listener.onClosed(downPosition, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
