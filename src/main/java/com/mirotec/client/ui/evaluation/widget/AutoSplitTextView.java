/*
 * TextView subclass that adds no behavior; the two constructors allow creation from code and from
 * XML layouts with attributes.
 */
package com.mirotec.client.ui.evaluation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The question stem text of an evaluation page. */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
