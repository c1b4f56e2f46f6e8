/*
 * A TextWatcher that keeps an EditText at no more than maxLength characters. beforeTextChanged
 * remembers the last text that was within the limit. When an edit goes over, onTextChanged
 * restores that text, or cuts the new one, moves the cursor to the end and shows a toast.
 * afterTextChanged writes the current length to an optional counter view. The watcher must be
 * added to the same EditText it was built with.
 */
package com.mirotec.client.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class TextLimitWatcher implements TextWatcher {

    private final Context context;
    private final EditText editText;
    private final int maxLength;
    private final String tooLongMessage;
    private final TextView countText;
    private String previousText;

    public TextLimitWatcher(Context context, EditText editText, int maxLength, String tooLongMessage) {
        this(context, editText, maxLength, tooLongMessage, null, null);
    }

    public TextLimitWatcher(Context context, EditText editText, int maxLength, String tooLongMessage,
                            TextView countText, TextView maxCountText) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
        this.tooLongMessage = tooLongMessage;
        this.countText = countText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only texts within the limit are saved, so previousText always holds something that can
        // be restored.
        if (s != null && s.length() <= maxLength) {
            previousText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Calling setText here fires this watcher again with text within the limit, so the nested
        // call does nothing and the recursion stops after one level. Example: with a limit of 5,
        // pasting "fg" into "abcde" restores "abcde".
        if (s.length() > maxLength) {
            if (previousText != null && previousText.length() <= maxLength) {
                editText.setText(previousText);
            } else {
                // Reached only when no text within the limit has been seen yet; it keeps the first
                // maxLength characters.
                editText.setText(s.subSequence(0, maxLength));
            }
            editText.setSelection(editText.getText().length());
            Toast.makeText(context, tooLongMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (countText != null) {
            countText.setText(String.valueOf(s.length()));
        }
    }
}
