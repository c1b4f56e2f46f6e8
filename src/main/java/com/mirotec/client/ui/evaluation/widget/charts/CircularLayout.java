/*
 * Lays out children evenly around an ellipse that fits the layout's own size, the first at the top
 * and the rest clockwise. Children are measured up to the layout's size; onLayout then places each
 * one by its index and the child count.
 */
package com.mirotec.client.ui.evaluation.widget.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Places its children evenly round a circle, the first at the top, going clockwise. */
public class CircularLayout extends ViewGroup {

    public CircularLayout(Context context) {
        super(context);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child may take at most the full size given to the layout; the layout's own size
        // comes from the spec, not from its children.
        measureChildren(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount();
        // The centre is taken relative to this layout, because child.layout coordinates are
        // relative to the parent.
        float cx = (r - l) / 2f;
        float cy = (b - t) / 2f;
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The radii are reduced by half the child's size, so a child placed at the edge stays
            // fully inside the layout.
            float radiusX = cx - w / 2f;
            float radiusY = cy - h / 2f;
            // The angle starts at -pi/2, the top. With n = 4 the children fall at the top, right,
            // bottom and left. The loop never runs when n is 0, so n is never a zero divisor.
            double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
            int x = (int) (cx + radiusX * Math.cos(angle) - w / 2f);
            int y = (int) (cy + radiusY * Math.sin(angle) - h / 2f);
            child.layout(x, y, x + w, y + h);
        }
    }
}
