/*
 * Collects the current password and a new password entered twice, checks them locally, then sends
 * a change request and handles the server's reply code in onModifySucceeded. The current-password
 * field starts filled from the caller's password extra. Local checks run in a fixed order: empty
 * fields first, then the confirmation match, and only then the request.
 */
package com.mirotec.client.ui.settings;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

/**
 * The password change form: the current password (extra password, the one stored at the login)
 * and the new one twice. Save sends them (1024); the server checks the current one.
 */
public class PasswordChangedActivity extends BaseActivity {

	private EditText currentEdit;
	private EditText newEdit;
	private EditText confirmEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("修改密码");
		setRightButtonText(R.string.save);
		setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		currentEdit = new EditText(this);
		currentEdit.setId(R.id.password_current);
		currentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// A null extra leaves the field empty, and the user must type the current password.
		currentEdit.setText(getIntent().getStringExtra("password"));
		currentEdit.setHint("当前密码");
		content.addView(currentEdit);
		newEdit = new EditText(this);
		newEdit.setId(R.id.password_new);
		newEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newEdit.setHint("新密码");
		content.addView(newEdit);
		confirmEdit = new EditText(this);
		confirmEdit.setId(R.id.password_confirm);
		confirmEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmEdit.setHint("确认新密码");
		content.addView(confirmEdit);
		setContentView(content);
	}

	private void save() {
		String password = newEdit.getText().toString();
		// The empty check runs before the match check. An empty new password therefore shows
		// content_empty even when the confirmation field holds text.
		if (currentEdit.getText().length() == 0 || password.isEmpty()) {
			showToast(R.string.content_empty);
		} else if (!password.equals(confirmEdit.getText().toString())) {
			showToast(R.string.password_not_match);
		} else {
			// Registration under 1024 comes before the request goes out, so this activity is
			// already registered when the reply for that code can arrive.
			RequestSender.register(1024, this);
			RequestSender.changePassword(EdugateApplication.getAccessToken(this), currentEdit.getText().toString(), password);
		}
	}

	@Override
	public void onModifySucceeded(int code) {
		// Code 0 finishes with RESULT_OK. 1003 means the current password was rejected, and any
		// other code shows the generic failure. In both failure cases the form stays open for
		// another try.
		if (code == 0) {
			showToast(R.string.modify_successful);
			setResult(RESULT_OK);
			finish();
		} else {
			showToast(code == 1003 ? R.string.password_wrong : R.string.password_change_failed);
		}
	}
}
