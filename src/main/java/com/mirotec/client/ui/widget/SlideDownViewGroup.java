/*
 * Lays out a hidden header above the content children and shows one content child at a time by its
 * 1-based index. onInterceptTouchEvent takes over a gesture only when the finger has moved down by
 * more than the touch slop while the shown content cannot scroll further up. onTouchEvent then
 * turns the pull distance into a percentage for the listener. On release at 50% or more the header
 * becomes visible (open); below that the listener gets 0. close() reverses an open. Interception
 * is skipped while there is no header or it is open.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A column of content views (its children from the layout; one shown at a time) under a header
 * that stays hidden until the user pulls the shown content down from its top. close() hides the
 * header again.
 */
public class SlideDownViewGroup extends LinearLayout {

    public interface SlideListener {
        void onSlideClosed();

        void onSlideOpened();

        void onSlideChanged(int percent);
    }

    /**
     * The system's minimum move, in pixels, before a drag counts as a pull rather than a tap.
     */
    private final int touchSlop;
    private View header;
    private int headerType;
    private SlideListener listener;
    /**
     * 1-based position among the content children, not counting the header.
     */
    private int contentIndex = 1;
    private float downY;
    private boolean pulling;
    private boolean opened;

    public SlideDownViewGroup(Context context) {
        this(context, null);
    }

    public SlideDownViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderType(int headerType) {
        this.headerType = headerType;
    }

    public void setHeader(int layoutRes) {
        if (header != null) {
            removeView(header);
        }
        // Inflated without attaching so it can be inserted at index 0, which shifts every content
        // child up by one.
        header = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        header.setVisibility(GONE);
        addView(header, 0);
        // Visibility is applied again because the content children now start one index later.
        showContent();
    }

    public void setSlideListener(SlideListener listener, int mode) {
        this.listener = listener;
    }

    /** Shows the index-th content view (1 = the first child from the layout) and hides the others. */
    public void setContentView(int index) {
        contentIndex = index;
        showContent();
    }

    private void showContent() {
        // Skips the header when there is one; e.g. with a header and contentIndex 2, only child 2
        // is visible.
        int first = header == null ? 0 : 1;
        for (int i = first; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i - first + 1 == contentIndex ? VISIBLE : GONE);
        }
    }

    private View shownContent() {
        int first = header == null ? 0 : 1;
        int i = first + contentIndex - 1;
        // Returns null when contentIndex points past the last child; the pull check then treats
        // the content as being at its top.
        return i < getChildCount() ? getChildAt(i) : null;
    }

    public void close() {
        // Does nothing unless the header is open, so onSlideClosed fires only once per open.
        if (header != null && opened) {
            opened = false;
            header.setVisibility(GONE);
            if (listener != null) {
                listener.onSlideClosed();
            }
        }
    }

    private void open() {
        if (header != null && !opened) {
            opened = true;
            header.setVisibility(VISIBLE);
            if (listener != null) {
                // Reports 100 before onSlideOpened, so listeners see a full pull even if the
                // finger was released short of the header height.
                listener.onSlideChanged(100);
                listener.onSlideOpened();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header == null || opened) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = shownContent();
                // Downward movement beyond the slop, with the content unable to scroll up (already
                // at its top), starts a pull and takes the rest of the gesture away from the
                // children.
                if (ev.getY() - downY > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                    pulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reached this view without a pull starting go to the default LinearLayout
        // handling.
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        // Uses the header's measured height, or 80dp when it has none, and at least 1 so the
        // division is safe. At density 2 that gives 160 px, so a 100 px pull is 62%.
        int headerHeight = Math.max(1, header.getMeasuredHeight() > 0 ? header.getMeasuredHeight()
                : (int) (80 * getResources().getDisplayMetrics().density));
        int percent = (int) Math.min(100, Math.max(0, (ev.getY() - downY) * 100 / headerHeight));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onSlideChanged(percent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // Opens at half the header height or more; a shorter pull reports 0 so listeners
                // can reset their feedback.
                if (percent >= 50) {
                    open();
                } else if (listener != null) {
                    listener.onSlideChanged(0);
                }
                return true;
            default:
                return true;
        }
    }
}
