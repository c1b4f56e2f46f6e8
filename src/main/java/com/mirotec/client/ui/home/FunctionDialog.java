/*
 * Shows today's date, optional weather and shortcut buttons over the home activity, on a
 * background bitmap supplied by the caller. The buttons open the chat zone, the notice publisher,
 * or contacts through the MessageListFragment. The constructor inflates the layout and wires the
 * buttons, and every click runs its action and then dismisses the dialog. showWeather fills in the
 * weather row once the caller has data.
 */
package com.mirotec.client.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.framework.object.WeatherData;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.im.MessageListFragment;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class FunctionDialog extends Dialog implements android.view.View.OnClickListener {

	EdugateHomeActivity activity = null;
	MessageListFragment chatManager = null;

	View root = null;
	View cancelButton = null;
	View messageButton = null;
	View notificationButton = null;
	View attendanceButton = null;
	ImageView backgroundView = null;

	TextView dayText = null;
	TextView weekText = null;
	TextView monthText = null;

	TextView cityText = null;
	TextView weatherText = null;
	View weatherView = null;

	public FunctionDialog(Context context, MessageListFragment chatManager, Bitmap background) {
		super(context, R.style.CommonFunctionDialog);

		// The context is cast to EdugateHomeActivity, so any other context throws a
		// ClassCastException here.
		activity = (EdugateHomeActivity) context;
		this.chatManager = chatManager;

		root = activity.getLayoutInflater().inflate(R.layout.dialog_common_function, null, false);
		setContentView(root);

		backgroundView = (ImageView) root.findViewById(R.id.background);
		backgroundView.setImageBitmap(background);

		initViews();
	}

	private void initViews() {

		cancelButton = root.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		messageButton = root.findViewById(R.id.btn_msg);
		messageButton.setOnClickListener(this);

		notificationButton = root.findViewById(R.id.btn_notification);
		notificationButton.setOnClickListener(this);

		attendanceButton = root.findViewById(R.id.btn_attendance);
		attendanceButton.setOnClickListener(this);

		dayText = (TextView) root.findViewById(R.id.txt_day);
		weekText = (TextView) root.findViewById(R.id.txt_week);
		monthText = (TextView) root.findViewById(R.id.txt_month);
		cityText = (TextView) root.findViewById(R.id.txt_city);
		weatherText = (TextView) root.findViewById(R.id.txt_weather);
		weatherView = root.findViewById(R.id.weather_view);
		
		updateDate();
	}

	private void updateDate() {
		Calendar calendar = Calendar.getInstance();
		// Setting the zone before reading makes the date fields follow GMT+8 whatever the device's
		// time zone.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added and January displays as 1.
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		String date = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));

		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and each value is replaced by its
		// Chinese weekday name.
		if ("1".equals(date)) {
			date = "星期日";
		} else if ("2".equals(date)) {
			date = "星期一";
		} else if ("3".equals(date)) {
			date = "星期二";
		} else if ("4".equals(date)) {
			date = "星期三";
		} else if ("5".equals(date)) {
			date = "星期四";
		} else if ("6".equals(date)) {
			date = "星期五";
		} else if ("7".equals(date)) {
			date = "星期六";
		}

		dayText.setText(day);
		weekText.setText(date);
		// For example, month 3 is shown as "3/" followed by the four-digit year.
		monthText.setText(month + "/" + year);
	}

	public void setBackground(Bitmap background) {
		backgroundView.setImageBitmap(background);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_msg:
			openChatZone();
			break;
		case R.id.btn_notification:
			openPublishMessage(3);
			break;
		case R.id.btn_attendance:
			openAttendance();
			break;
		default:
			break;
		}
		// The dialog is dismissed after every click, including the cancel button, which has no
		// case of its own.
		dismiss();
	}

	private void openPublishMessage(int contentType) {
		
		Intent intent = new Intent(activity, PublishMessageActivity.class);
		intent.putExtra("content_type", contentType);
		activity.startActivity(intent);
	}
	
	private void openChatZone() {
		Intent intent = new Intent();
		intent.setClass(activity,
				ChatZoneActivity.class);
		activity.startActivity(intent);
	}

	private void openAttendance() {
		// Attendance delegates to the fragment passed to the constructor, so chatManager must not
		// be null.
		chatManager.openContacts();
	}

	@Override
	public void show() {
		super.show();
	}

	public void showWeather(WeatherData weather) {

		// A null weather value leaves the weather row untouched rather than hiding it. Otherwise
		// it shows the location name and ": ", then the condition, the temperature and °C.
		if (weather != null) {
			weatherView.setVisibility(View.VISIBLE);
			
			cityText.setText(weather.getLocation().getName() + ": ");
			
			weatherText
				.setText(weather.getNow().getText() + " " + weather.getNow().getTemperature() + 
						"\u00B0C");
		}
	}

}
