/*
 * Edits two homework send options and returns them to the caller. onCreate seeds both check boxes
 * and the time field from the intent extras. onClick checks the time only when the stop box is
 * both enabled and checked, and only then builds the result. The time field is plain text, so its
 * format is checked strictly on OK rather than while typing.
 */
package com.mirotec.client.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Homework send settings: SMS instead of the app (exercises_can_instead_sms) and a reply stop
 * time (exercises_feedback_stop, exercises_feedback_stop_time; only when replies are allowed,
 * exercises_can_reply). OK returns RESULT_OK with message_type (the SMS flag) and target_type
 * (the stop time "yyyy-MM-dd HH:mm:ss", empty when replies do not stop).
 */
public class PreferenceSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both to format the default and to parse the entry, so both sides always agree on the
	 * pattern.
	 */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private CheckBox smsCheck;
	private CheckBox stopCheck;
	private EditText stopTimeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitleText("作业设置");
		setRightButtonText(R.string.ok);
		setRightButtonListener(this);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		smsCheck = new CheckBox(this);
		smsCheck.setText("短信代发");
		smsCheck.setChecked(intent.getBooleanExtra("exercises_can_instead_sms", false));
		content.addView(smsCheck);
		stopCheck = new CheckBox(this);
		stopCheck.setText(R.string.homework_feedback_time);
		stopCheck.setChecked(intent.getBooleanExtra("exercises_feedback_stop", false));
		// Disabled when replies are not allowed; onClick then ignores the box even if it arrived
		// checked.
		stopCheck.setEnabled(intent.getBooleanExtra("exercises_can_reply", false));
		content.addView(stopCheck);
		stopTimeEdit = new EditText(this);
		String stopTime = intent.getStringExtra("exercises_feedback_stop_time");
		// When no time was passed, the default is tomorrow at 10:00:00, whatever the current time
		// of day.
		if (TextUtils.isEmpty(stopTime)) {
			// Calendar.add rolls over month and year ends, so the last day of a month moves to the
			// first day of the next.
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 10);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			stopTime = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(calendar.getTime());
		}
		stopTimeEdit.setText(stopTime);
		content.addView(stopTimeEdit);
		setContentView(content);
	}

	@Override
	public void onClick(View v) {
		String stopTime = "";
		if (stopCheck.isEnabled() && stopCheck.isChecked()) {
			stopTime = stopTimeEdit.getText().toString().trim();
			SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
			// Strict parsing rejects values such as month 13 instead of rolling them into the next
			// year.
			format.setLenient(false);
			try {
				// A time that is not after now is refused, and the screen stays open so it can be
				// corrected. A string that does not match the pattern ends in the catch below with
				// the same toast.
				if (format.parse(stopTime).getTime() <= System.currentTimeMillis()) {
					showToast(R.string.practice_stop_time_error);
					return;
				}
			} catch (ParseException e) {
				showToast(R.string.practice_stop_time_error);
				return;
			}
		}
		// message_type carries the SMS box state whatever the stop settings are.
		Intent data = new Intent();
		data.putExtra("message_type", smsCheck.isChecked());
		data.putExtra("target_type", stopTime);
		setResult(RESULT_OK, data);
		finish();
	}
}
