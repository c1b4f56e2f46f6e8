/*
 * Stacks one NetworkImageView, stretched to the layout's width with its height following the
 * picture, and draws red marks with a 4dp stroke over it. The marks are drawn in dispatchDraw
 * after the child, so they lie on top, and they appear only while the mark status is 1. Callers
 * set the points and the status and then call drawMarks, which only invalidates; each redraw uses
 * the list last passed to setPoints.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mirotec.client.framework.object.PointSimple;

import java.util.ArrayList;

/**
 * A corrected homework picture: the picture with its marks drawn over it. A mark sits at
 * (width_scale, height_scale) of the picture; type 3 is a tick, 2 a half tick, any other a cross.
 */
public class ImageLayout extends FrameLayout {

    private final NetworkImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<PointSimple> points = new ArrayList<PointSimple>();
    private boolean markBgEnabled;
    private boolean enableTouch;
    private int markStatus;

    public ImageLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        imageView = new NetworkImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
    }

    /** Whether a light background is laid behind each mark. */
    public void setImageMarkBgEnabled(boolean enabled) {
        this.markBgEnabled = enabled;
    }

    /** Whether the view takes touches itself; when it does not, touches go to its click listener. */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // With touch disabled, every touch is intercepted, so the child never gets it and the
        // layout's own listeners do; with touch enabled, the FrameLayout default decides.
        return !enableTouch || super.onInterceptTouchEvent(ev);
    }

    public void setImageBackageground(String url) {
        imageView.setImagePath(url);
    }

    /** 1 when the picture has been corrected and its marks are shown. */
    public void setMarkStatue(int status) {
        this.markStatus = status;
    }

    public void setPoints(ArrayList<PointSimple> points) {
        this.points = points;
    }

    public void drawMarks() {
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (markStatus != 1) {
            return;
        }
        float size = 12 * getResources().getDisplayMetrics().density;
        for (PointSimple point : points) {
            // A mark's position is its scale times the image view's current size: width_scale 0.5
            // on a 600px-wide image gives x = 300.
            float x = (float) (point.width_scale * imageView.getWidth());
            float y = (float) (point.height_scale * imageView.getHeight());
            if (markBgEnabled) {
                // The background is a half-transparent white disc whose radius is 1.5 times the
                // mark size.
                Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
                bg.setColor(0x80ffffff);
                canvas.drawCircle(x, y, size * 1.5f, bg);
            }
            Path path = new Path();
            // With density 2, size is 24px. A tick runs from (x-24, y) down to (x-8, y+16) and up
            // to (x+24, y-24), and type 2 adds a short stroke across it from (x-6, y-12) to (x+6,
            // y+12). Any other type draws the two diagonals of a 48px square centred on the point.
            if (point.type == 3 || point.type == 2) {
                path.moveTo(x - size, y);
                path.lineTo(x - size / 3, y + size * 2 / 3);
                path.lineTo(x + size, y - size);
                if (point.type == 2) {
                    path.moveTo(x - size / 4, y - size / 2);
                    path.lineTo(x + size / 4, y + size / 2);
                }
            } else {
                path.moveTo(x - size, y - size);
                path.lineTo(x + size, y + size);
                path.moveTo(x + size, y - size);
                path.lineTo(x - size, y + size);
            }
            canvas.drawPath(path, paint);
        }
    }
}
