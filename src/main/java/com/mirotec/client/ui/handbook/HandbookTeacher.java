/*
 * Lists the current school's kindergarten classes by name and opens GrowHandBookActivity for the
 * tapped class. The class list loaded in onCreate is kept so a tapped position maps back to its
 * ClassInfo.
 */
package com.mirotec.client.ui.handbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.home.GrowHandBookActivity;

import java.util.ArrayList;

/**
 * The teacher's kindergarten classes of the current school; a tap opens that class's grow
 * handbook.
 */
public class HandbookTeacher extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Same order as the adapter's names, so a list position indexes this list directly.
	 */
	private ArrayList<ClassInfo> classes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("成长手册");
		// The school id comes from the application; the two flags are passed through as given.
		classes = getDataManager().getKindergartenClasses(EdugateApplication.getSchoolId(), false, true);
		ArrayList<String> names = new ArrayList<String>();
		for (ClassInfo info : classes) {
			names.add(info.getClassName());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GrowHandBookActivity.class);
		// Only the class id is passed; GrowHandBookActivity looks up the rest itself.
		intent.putExtra("class_id", classes.get(position).getClassId());
		startActivity(intent);
	}
}
