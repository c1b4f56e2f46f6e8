/*
 * Lets the teacher choose a course name from a locally stored list, or add or delete one. onCreate
 * splits the stored comma-joined string into names and hands that same list object to
 * SwitchListAdapter, which also serves rows after the names, among them the "+" row. Row taps and
 * the OK button both go through select or saveNames, so the preference string and the names list
 * stay in step after every change. Because names are joined with commas, a name that contains a
 * comma is refused on entry.
 */
package com.mirotec.client.ui.homework;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirotec.client.framework.adapter.SwitchListAdapter;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.common.EdugateUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks the homework course. The course names are kept comma-joined in preference file
 * "project_name" under "project_name_list"; the pick is saved under "project_name_secelt", which
 * the caller reads back after RESULT_OK. The "+" row adds a name (OK saves it), a row's delete
 * icon removes that name.
 */
public class HomeworkProjectNameSelect extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String PREF_FILE = "project_name";
	private static final String KEY_SELECTED = "project_name_secelt";
	private static final String KEY_LIST = "project_name_list";

	private ArrayList<String> names = new ArrayList<String>();
	private SwitchListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.pls_select_course);
		setRightButtonText(R.string.ok);
		setRightButtonListener(this);

		String stored = EdugateUtils.getStringPref(this, PREF_FILE, KEY_LIST, "");
		if (!TextUtils.isEmpty(stored)) {
			// The isEmpty guard matters because splitting "" would yield one empty name; for
			// example, "Math,Art" gives two names.
			names.addAll(Arrays.asList(stored.split(",")));
		}
		adapter = new SwitchListAdapter(this, names, 0);
		// Passes the previously saved choice, or "" when none was saved.
		adapter.setCurrentProject(EdugateUtils.getStringPref(this, PREF_FILE, KEY_SELECTED, ""));
		adapter.setItemClickListener(this);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = (String) adapter.getItem(position);
		// Positions below names.size() are real names. Any later position is a row the adapter
		// adds, and of those only "+" acts, and only while not already editing.
		if (position < names.size()) {
			select(item);
		} else if ("+".equals(item) && !adapter.isEditing()) {
			adapter.startEditing();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Any view tagged with a String is treated as the delete icon for that name; every other
		// click is handled as the OK button.
		if (v.getTag() instanceof String) {
			names.remove(v.getTag());
			saveNames();
			// Clears the highlighted choice after any delete, even when a different name was
			// removed. The saved KEY_SELECTED value is left unchanged.
			adapter.setCurrentProject("");
			adapter.setProjectNames(names);
			return;
		}
		EditText editText = adapter.getEditText();
		// Trimmed, so input made only of spaces counts as empty.
		String name = (editText == null) ? "" : editText.getText().toString().trim();
		// OK while not editing closes the screen without calling setResult, so the caller does not
		// receive RESULT_OK.
		if (!adapter.isEditing()) {
			finish();
		} else if (name.isEmpty() || name.contains(",")) {
			showToast(R.string.null_subject_name);
		} else if (names.contains(name)) {
			showToast(R.string.double_subject_name);
		} else {
			// A new name is saved and chosen at once, which also closes the screen.
			names.add(name);
			saveNames();
			adapter.stopEditing();
			select(name);
		}
	}

	/**
	 * Rewrites the whole list each time. apply writes to disk asynchronously, but the in-memory
	 * preferences update immediately.
	 */
	private void saveNames() {
		getSharedPreferences(PREF_FILE, MODE_PRIVATE).edit().putString(KEY_LIST, TextUtils.join(",", names)).apply();
	}

	/**
	 * The result intent carries no data; the caller must read the choice back from the
	 * preferences.
	 */
	private void select(String name) {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_FILE, MODE_PRIVATE).edit();
		editor.putString(KEY_SELECTED, name).apply();
		setResult(RESULT_OK);
		finish();
	}
}
