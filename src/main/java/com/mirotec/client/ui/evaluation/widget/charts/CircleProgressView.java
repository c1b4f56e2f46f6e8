/*
 * Draws a grey full ring, a green arc from the top clockwise over progress percent of the ring,
 * and the rounded value as centred text. Progress can be set from a background thread; the view
 * redraws itself on the UI thread.
 */
package com.mirotec.client.ui.evaluation.widget.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise to the progress (0-100), with the value in its centre. */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Volatile because setProgressNotInUiThread writes it from any thread while onDraw reads it on
     * the UI thread.
     */
    private volatile float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp and the text 16 sp, converted to pixels by the display density.
        ringPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** May be called from any thread. */
    public void setProgressNotInUiThread(float progress) {
        // Clamped to 0..100, so 150 draws as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // postInvalidate, unlike invalidate, may be called off the UI thread; it only schedules
        // onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // One stroke is taken off so half the stroke on each side stays inside the view. For a
        // 200x100 view with a 12-pixel stroke, size is 88 and the bounds are (56, 6, 144, 94).
        float size = Math.min(getWidth(), getHeight()) - stroke;
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        // The arc starts at -90 degrees, the top. Each percent is 3.6 degrees, so 25 sweeps 90
        // degrees, to the right.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, ringPaint);
        // Dropping the baseline by a third of the text size puts the digits roughly at the
        // vertical centre.
        canvas.drawText(String.valueOf(Math.round(progress)), getWidth() / 2f,
                getHeight() / 2f + textPaint.getTextSize() / 3, textPaint);
    }
}
