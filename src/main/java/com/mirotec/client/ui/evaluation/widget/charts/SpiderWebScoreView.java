/*
 * Draws a radar chart: five concentric polygons and one spoke per score, then the scores as a
 * translucent filled polygon. setScores stores the data and requests a redraw; onDraw builds every
 * polygon through polygon, which maps each score to a radius and angle.
 */
package com.mirotec.client.ui.evaluation.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A radar chart: one axis per score, the web in five rings, the scores joined as a filled shape. */
public class SpiderWebScoreView extends View {

    private static final int RINGS = 5;

    private final Paint webPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1 so a draw before setScores has a nonzero divisor. Until then scores is empty and
     * nothing is drawn.
     */
    private float maxScore = 1;
    private float[] scores = new float[0];

    public SpiderWebScoreView(Context context) {
        this(context, null);
    }

    public SpiderWebScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webPaint.setStyle(Paint.Style.STROKE);
        webPaint.setColor(Color.LTGRAY);
        // The alpha byte makes the score shape translucent, so the web shows through.
        scorePaint.setColor(0x884caf50);
    }

    public void setScores(float maxScore, float[] scores) {
        this.maxScore = maxScore;
        // The array is kept by reference, so changing its contents later shows at the next draw
        // without another setScores.
        this.scores = scores;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = scores.length;
        // A polygon needs at least three corners; with fewer scores the view stays blank.
        if (n < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The web fills 90% of the half shorter side, leaving a margin around it.
        float radius = Math.min(cx, cy) * 0.9f;
        for (int ring = 1; ring <= RINGS; ring++) {
            // Ring k has radius k/5 of the full radius; null values give a regular polygon.
            canvas.drawPath(polygon(n, cx, cy, radius * ring / RINGS, null), webPaint);
        }
        for (int i = 0; i < n; i++) {
            double angle = angle(i, n);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), webPaint);
        }
        canvas.drawPath(polygon(n, cx, cy, radius, scores), scorePaint);
    }

    private double angle(int i, int n) {
        // Axis 0 points straight up and the others follow clockwise, the same order as
        // CircularLayout, so labels placed there line up with the axes.
        return -Math.PI / 2 + 2 * Math.PI * i / n;
    }

    private Path polygon(int n, float cx, float cy, float radius, float[] values) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            // Each score is scaled by maxScore and clamped to 0..1. With maxScore 10, a score of 7
            // lies at 0.7 of the radius, and 12 is drawn at the outer ring.
            float r = values == null ? radius : radius * Math.max(0, Math.min(1, values[i] / maxScore));
            float x = cx + (float) (r * Math.cos(angle(i, n)));
            float y = cy + (float) (r * Math.sin(angle(i, n)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // close joins the last corner back to the first, so the shape can be filled.
        path.close();
        return path;
    }
}
