// Stands in for RollViewPager's ColorPointHintView: a row of dots, the current page's dot in the focus colour.
package com.vendor.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPointHintView extends View {

    private final int focusColor;
    private final int normalColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(count * size * 2, widthMeasureSpec), resolveSize(size * 2, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * getResources().getDisplayMetrics().density;
        float step = radius * 4;
        float start = (getWidth() - step * count) / 2 + step / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
