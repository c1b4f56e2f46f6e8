/*
 * Shows who a grow book goes to and takes that day's entry for them. The recipient list holds
 * student names or class names, looked up through the data manager. Six input fields and a send
 * button sit below the list. On a tap, the field values and today's date go into one GrowBookInfo,
 * which RequestSender.shareGrowBook sends once for the student list or once per listed class.
 * pendingSends counts the replies still awaited, and onSendResult either finishes the screen or
 * re-enables the button after a failure.
 */
package com.mirotec.client.ui.operation;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.GrowBookInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The recipients a grow book is shared with: the students student_id_list of class class_id, or
 * the classes class_ids; receiver_sum in the title. Below them the day's grow book (mood, nap,
 * water, stool, temperature, comment) is filled in and sent for the students.
 */
public class ShareGrowBookActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout form;

	/** Replies still awaited for the tap on send: one per listed class, else one. */
	private int pendingSends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		setTitleText("成长册 (" + intent.getStringExtra("receiver_sum") + ")");

		// Rows come from student_id_list when it is present, and class_ids is read only when it is
		// absent. Ids the data manager cannot resolve are skipped, so the list can be shorter than
		// receiver_sum, or even empty.
		ArrayList<String> rows = new ArrayList<String>();
		ArrayList<Integer> studentIds = intent.getIntegerArrayListExtra("student_id_list");
		ArrayList<Integer> classIds = intent.getIntegerArrayListExtra("class_ids");
		if (studentIds != null) {
			for (Integer studentId : studentIds) {
				StudentInfo student = getDataManager().getStudent(studentId);
				if (student != null) {
					rows.add(student.getStudentName());
				}
			}
		} else if (classIds != null) {
			for (Integer classId : classIds) {
				ClassInfo classInfo = getDataManager().getClassInfo(classId);
				if (classInfo != null) {
					rows.add(classInfo.getClassName());
				}
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		// A height of 0 with weight 1 lets the list fill whatever vertical space the fields and
		// button below leave free.
		form.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addField(R.id.share_growbook_mood, R.string.share_growbook_mood_hint, InputType.TYPE_CLASS_TEXT);
		addField(R.id.share_growbook_nap, R.string.share_growbook_nap_hint, InputType.TYPE_CLASS_NUMBER);
		addField(R.id.share_growbook_water, R.string.share_growbook_water_hint, InputType.TYPE_CLASS_NUMBER);
		addField(R.id.share_growbook_stool, R.string.share_growbook_stool_hint, InputType.TYPE_CLASS_NUMBER);
		addField(R.id.share_growbook_temperature, R.string.share_growbook_temperature_hint, InputType.TYPE_CLASS_TEXT);
		addField(R.id.share_growbook_comment, R.string.share_growbook_comment_hint, InputType.TYPE_CLASS_TEXT);
		Button send = new Button(this);
		send.setId(R.id.share_growbook_send);
		send.setText(R.string.text_done_send);
		send.setOnClickListener(this);
		form.addView(send);
		setContentView(form);
	}

	/**
	 * Fields are appended to form in call order, so form must exist before this is called. The id
	 * given here is what field and number later pass to findViewById.
	 */
	private void addField(int id, int hint, int inputType) {
		EditText field = new EditText(this);
		field.setId(id);
		field.setHint(hint);
		field.setInputType(inputType);
		form.addView(field);
	}

	private String field(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/**
	 * An empty field gives 0, so "" yields 0 and "12" yields 12.
	 */
	private int number(int id) {
		return field(id).isEmpty() ? 0 : Integer.parseInt(field(id));
	}

	@Override
	public void onClick(View v) {
		GrowBookInfo book = new GrowBookInfo();
		// This is -1 when the intent carries no class_id. In the per-class path below it is
		// overwritten for each class.
		book.setGrowBookClassId(getIntent().getIntExtra("class_id", -1));
		book.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()));
		book.setGrowBookMood(field(R.id.share_growbook_mood));
		book.setGrowBookNap(number(R.id.share_growbook_nap));
		book.setGrowBookWater(number(R.id.share_growbook_water));
		book.setGrowBookStool(number(R.id.share_growbook_stool));
		book.setGrowBookTemperature(field(R.id.share_growbook_temperature));
		book.setGrowBookComment(field(R.id.share_growbook_comment));
		// The button stays disabled until onSendResult re-enables it, which blocks repeat taps
		// while replies are pending.
		v.setEnabled(false);
		RequestSender.register(1112, this);
		ArrayList<Integer> classIds = getIntent().getIntegerArrayListExtra("class_ids");
		if (classIds == null) {
			// A single request goes out for the whole student list, so a single reply completes
			// it.
			pendingSends = 1;
			RequestSender.shareGrowBook(this, book, getIntent().getIntegerArrayListExtra("student_id_list"));
			return;
		}
		// A listed class gets the book for each of its students, one request per class.
		pendingSends = classIds.size();
		for (Integer classId : classIds) {
			book.setGrowBookClassId(classId);
			// Each class's recipients are the data manager's student ids for that class, not ids
			// taken from the intent.
			RequestSender.shareGrowBook(this, book, getDataManager().getStudentIds(classId));
		}
	}

	@Override
	public void onSendResult(int code) {
		// A success only counts down. With three classes, three successes take pendingSends to 2,
		// then 1, then 0, and only the third one falls through. Any nonzero code falls through at
		// once without counting down.
		if (code == 0 && --pendingSends > 0) {
			return;
		}
		findViewById(R.id.share_growbook_send).setEnabled(true);
		// The screen finishes only when the last awaited reply is a success. After a failure it
		// stays open with the button enabled, so the form can be sent again.
		if (code == 0) {
			showToast(R.string.share_growbook_sent);
			finish();
		} else {
			showToast(R.string.share_growbook_failed);
		}
	}
}
