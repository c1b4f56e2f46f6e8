/*
 * Subclasses EditText with only the two standard constructors and no overrides, so it behaves
 * exactly as a plain EditText.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat input box. */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
