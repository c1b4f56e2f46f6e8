/*
 * Lets an unread badge be dragged out of its row. watch() installs a touch listener on the badge
 * that hides it on touch and redraws a red circle of the badge's size under the finger on this
 * overlay. Releasing decides the outcome: far enough away removes the badge and reports the row,
 * nearer shows it again. Coordinates are kept relative to this overlay, so it must cover the area
 * the finger can reach.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An overlay for dragging an unread badge off its row. watch(badge, position) lets the badge be
 * picked up; while dragged, a red circle follows the finger on this overlay. Released more than
 * three badge widths from where it started, the badge is gone and the finish listener gets the row
 * position; released nearer, it springs back.
 */
public class BounceCircle extends View {

    public interface BounceFinishListener {
        void onFinish(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BounceFinishListener finishListener;
    /**
     * True only between the badge's down and its up or cancel. onDraw paints the circle only then.
     */
    private boolean dragging;
    /**
     * Down point in overlay coordinates. The distance at release is measured from here.
     */
    private float startX;
    private float startY;
    /**
     * Latest finger position in overlay coordinates, where onDraw centres the circle.
     */
    private float x;
    private float y;
    /**
     * Half the badge's larger side, taken on each down, so the circle matches the badge being
     * dragged.
     */
    private float radius;

    public BounceCircle(Context context) {
        this(context, null);
    }

    public BounceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setFinishListener(BounceFinishListener listener) {
        this.finishListener = listener;
    }

    public void watch(final View badge, final int position) {
        badge.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates minus this overlay's screen origin give overlay-local
                // points. The circle can then follow the finger even though the touch arrives on
                // the badge.
                int[] overlay = new int[2];
                getLocationOnScreen(overlay);
                float ex = event.getRawX() - overlay[0];
                float ey = event.getRawY() - overlay[1];
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the parent, such as a scrolling list, from taking over the gesture
                        // midway.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        dragging = true;
                        startX = ex;
                        startY = ey;
                        radius = Math.max(v.getWidth(), v.getHeight()) / 2f;
                        // INVISIBLE keeps the badge's space in its row while the circle stands in
                        // for it.
                        v.setVisibility(INVISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Down and move both fall through to the position update below.
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        dragging = false;
                        // Six radii equal three badge widths. Example: a 20px badge has radius 10
                        // and is removed past 60px.
                        boolean gone = Math.hypot(ex - startX, ey - startY) > radius * 6;
                        v.setVisibility(gone ? GONE : VISIBLE);
                        // With dragging now false, this redraw erases the circle.
                        invalidate();
                        if (gone && finishListener != null) {
                            finishListener.onFinish(position);
                        }
                        return true;
                    default:
                        // Other actions, such as extra pointers, are consumed without moving the
                        // circle.
                        return true;
                }
                x = ex;
                y = ey;
                invalidate();
                return true;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dragging) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
