/*
 * Turns the image to an absolute angle, either at once or through the view's property animation
 * from wherever its rotation currently is.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotateTo(int degrees, boolean animate) {
        if (animate) {
            animate().rotation(degrees);
        } else {
            setRotation(degrees);
        }
    }
}
