package com.mirotec.client.framework.lifecycle.amap;

import android.widget.EditText;

public class TextInputHelper {

	/**
	 * The field's text without leading and trailing blanks; "" when there is none.
	 */
	public static String getText(EditText edit) {
		return edit.getText() == null ? "" : edit.getText().toString().trim();
	}
}
