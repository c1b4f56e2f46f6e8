/*
 * Edits one profile field in a dialog-styled screen and returns the text to the caller. The
 * caller's extras give the title, type, starting value and length limit; the type chooses the
 * keyboard and the validation rule. On save, the value is written into the same intent that
 * started the screen, so the caller's row index comes back with it.
 */
package com.mirotec.client.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.common.TextLimitWatcher;

public class UserInfoEditActivity extends BaseActivity2 implements View.OnClickListener {

	private static final String LOG_TAG = UserInfoEditActivity.class.getSimpleName();

	private EditText editText = null;

	private TextView countView = null;

	private TextLimitWatcher lengthWatcher = null;

	private String titleText = null;

	private int maxLength = -1;

	private String defaultValue = null;

	private int infoType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setDialogStyle(true);

		handleIntent(getIntent());

		initViews();
	}

	@Override
	public void handleIntent(Intent extras) {
		super.handleIntent(extras);

		titleText = extras.getStringExtra("user_info_title");
		maxLength = extras.getIntExtra("user_info_length", -1);
		defaultValue = extras.getStringExtra("user_info_default_value");
		infoType = extras.getIntExtra("user_info_type", -1);
		Log.w(LOG_TAG, "mInfoType = " + infoType);
	}

	@Override
	public void initViews() {
		super.initViews();

		setContentView(R.layout.activity_user_info_edit);

		editText = (EditText)findViewById(R.id.user_info_edit_text);
		countView = (TextView)findViewById(R.id.user_info_text_count);

		if (defaultValue != null && !defaultValue.isEmpty()) {
			editText.setText(defaultValue);
		}

		// -1 from getInputType keeps the input type set in the layout.
		int inputType = getInputType(infoType);
		if (inputType != -1) {
			editText.setInputType(inputType);
		}

		// The length watcher is attached only when a limit was supplied; its message is filled in
		// with maxLength.
		if (maxLength != -1) {
			if (lengthWatcher == null) {
				lengthWatcher = new TextLimitWatcher(this, editText, 
						maxLength, getString(R.string.do_not_exceed_n_characters, maxLength), countView, null);
			}
			editText.addTextChangedListener(lengthWatcher);
		}
	}

	/**
	 * Called from onResume, so the title and the save button are set up again each time the screen
	 * returns to the foreground.
	 */
	private void setupToolbar() {
		setTitleBarMode(8);
		setTitleText(titleText);
		setRightButtonText(R.string.save);
		setRightButtonListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		setupToolbar();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.action_bar_button_right_container:
			submitResult();
			break;
		default:
			break;
		}
	}

	/**
	 * To validate the input for different {@code infoType} in {@code editText}.
	 * @return Result of the whole input validation.
	 */
	private boolean validateInput() {
		// Empty input is refused for every type except 8. Type 5 must pass the phone check and
		// type 4 the email check; any other non-empty input is accepted.
		boolean isValid = false;

		String inputValue = editText.getText().toString();

		if (!inputValue.isEmpty() || infoType == 8) {
			switch (infoType) {
			case 5:
				if (!EdugateUtils.isValidPhone(inputValue)) {
					showToast(R.string.format_error);
					break;
				}

				isValid = true;
				break;
			case 4:
				if (!EdugateUtils.isValidEmail(inputValue)) {
					showToast(R.string.format_error);
					break;
				}

				isValid = true;
				break;
			default:
				isValid = true;
				break;
			}

		} else {
			showToast(R.string.content_empty);
		}

		return isValid;
	}

	private void submitResult() {

		if (validateInput()) {

			String resultValue = editText.getText().toString();

			// For type 8 an empty value is replaced with the "not applied before" string before
			// returning.
			switch (infoType) {
			case 8:
				if (resultValue == null || resultValue.isEmpty()) {
					resultValue = getString(R.string.not_apply_before);
				}
				break;
			default:
				break;
			}

			Intent intent = getIntent();
			intent.putExtra("user_info_default_value", resultValue);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Type 6 gets a password text field; types 5, 8, 9 and 16 get a numeric keyboard; others
	 * return -1.
	 */
	private int getInputType(int fieldType) {

		int inputType = -1;

		switch (fieldType) {
		case 6:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case 5:
		case 8:
		case 9:
		case 16:
			inputType = InputType.TYPE_CLASS_NUMBER;
			break;
		default:			
			break;
		}

		return inputType;
	}
}
