/*
 * Lists the current day's grow handbook entries of one class, read once from the data manager when
 * the screen is created; nothing refreshes the list afterwards.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.GrowBookInfo;
import com.mirotec.client.ui.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Today's grow handbook entries of class class_id from local data: one row per child with the
 * teacher's comment.
 */
public class GrowHandBookActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing class_id becomes -1; when getClassInfo returns no class, the generic title is
		// used.
		int classId = getIntent().getIntExtra("class_id", -1);
		ClassInfo classInfo = getDataManager().getClassInfo(classId);
		setTitleText(classInfo == null ? "成长手册" : classInfo.getClassName());

		// Entries are matched by a date string in yyyy-MM-dd form for the device's default time
		// zone, so the lookup depends on exactly that format.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		ArrayList<String> rows = new ArrayList<String>();
		for (GrowBookInfo book : getDataManager().getGrowBooksByDate(today, classId)) {
			String comment = book.getGrowBookComment();
			// A null comment leaves just the name; otherwise the comment goes on a second line of
			// the same row.
			rows.add(book.getGrowBookName() + (comment == null ? "" : "\n" + comment));
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
