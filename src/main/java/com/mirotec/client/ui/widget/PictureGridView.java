/*
 * Measures with an effectively unlimited AT_MOST height and ignores the parent's height limit, so
 * all rows are laid out and the grid itself never scrolls.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The picture grid of a record: a GridView that shows all its rows inside a scrolling parent. */
public class PictureGridView extends GridView {

    public PictureGridView(Context context) {
        super(context);
    }

    public PictureGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits below MeasureSpec's two mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
