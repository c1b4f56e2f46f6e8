/*
 * Lists the parents of one student with photo, name, type and telephone, and opens the dialer for
 * the tapped parent. telephones is filled in the same loop and order as the adapter items, so a
 * list position picks the matching number.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirotec.client.framework.adapter.FindContactAdapter;
import com.mirotec.client.framework.object.teacher.ParentInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The parents of student student_id (named student_name), grouped by the student; a tap dials
 * the parent.
 */
public class FindContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Index-aligned with the adapter items; entry i is the number of the parent on row i.
	 */
	private ArrayList<String> telephones = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String studentName = getIntent().getStringExtra("student_name");
		// Missing student_id gives -1, which is passed on to the parent lookup.
		int studentId = getIntent().getIntExtra("student_id", -1);
		setTitleText(studentName);

		ArrayList<FindContactAdapter.FindContactItem> items = new ArrayList<FindContactAdapter.FindContactItem>();
		for (ParentInfo parent : getDataManager().getParentsByStudent(studentId, 0)) {
			FindContactAdapter.FindContactItem item = new FindContactAdapter.FindContactItem();
			// Every row gets the same catalog, the student name or an empty string when the extra
			// is missing.
			item.catalog = studentName == null ? "" : studentName;
			item.photo = parent.getParentLogo();
			// The row reads like "name (type)  telephone".
			item.title = parent.getParentName() + " (" + parent.getParentType() + ")  " + parent.getParentTelephone();
			items.add(item);
			telephones.add(parent.getParentTelephone());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new FindContactAdapter(this, items));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephones.get(position)));
		startActivity(intent);
	}
}
