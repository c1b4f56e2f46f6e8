/*
 * Passes a ScrollView's vertical offset, and the start and end of each touch gesture, to one
 * registered ScrollCallbacks. With no callbacks set it behaves as a plain ScrollView.
 */
package com.mirotec.client.ui.evaluation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that reports its scroll position and the start and end of each touch scroll. */
public class ObservableScrollView extends ScrollView {

    public interface ScrollCallbacks {
        void onScrollChanged(int y);

        void onScrollStart();

        void onScrollEnd();
    }

    /**
     * Only one listener is kept; a second setCallbacks replaces the first, and null turns
     * reporting off.
     */
    private ScrollCallbacks callbacks;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(ScrollCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            // t is the new vertical scroll offset in pixels; the horizontal values are not passed
            // on.
            callbacks.onScrollChanged(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Start and end follow the finger, not the motion: a fling that continues after ACTION_UP
        // still sends onScrollChanged after onScrollEnd.
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    callbacks.onScrollStart();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    callbacks.onScrollEnd();
                    break;
                default:
                    break;
            }
        }
        // The event still goes to ScrollView, so the callbacks only observe and never consume the
        // touch.
        return super.onTouchEvent(ev);
    }
}
