/*
 * Subclasses ImageView with just the two standard constructors and adds no behavior, so it draws
 * exactly as ImageView does.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The mark badge of a record detail. */
public class MarkView extends ImageView {

    public MarkView(Context context) {
        super(context);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
