package com.mirotec.client.ui.settings;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirotec.client.ui.BaseActivity;

/**
 * The password change form: the current password (extra password) and fields for a new one.
 */
public class PasswordChangedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("修改密码");

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		EditText currentEdit = new EditText(this);
		currentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		currentEdit.setText(getIntent().getStringExtra("password"));
		currentEdit.setEnabled(false);
		content.addView(currentEdit);
		EditText newEdit = new EditText(this);
		newEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newEdit.setHint("新密码");
		content.addView(newEdit);
		EditText confirmEdit = new EditText(this);
		confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmEdit.setHint("确认新密码");
		content.addView(confirmEdit);
		setContentView(content);
	}
}
