/*
 * An EditText that tells its listener to hide the edit panel when the back key is released while
 * the keyboard is up. The key still goes on to the default handling, so the keyboard closes as
 * usual.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** The comment input; the back key while it has the keyboard asks its listener to hide the edit panel. */
public class CommentEditText extends EditText {

    public interface EditListener {
        void hideEditPanel();
    }

    private EditListener listener;

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP calls the listener once per back press, though both down and up
        // arrive here. Without a listener the key is just passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.hideEditPanel();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
