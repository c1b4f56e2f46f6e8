/*
 * Reads the class and its zone posts from the data manager once, at creation, and shows them as
 * text rows. The right title button starts HubLogActivity with this class as the target. Nothing
 * reloads the list while the screen is open.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.ClassZoneInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The class zone (hub) of class class_id from local data: one row per post with the poster,
 * time and text. new_items marks that the class has unseen posts. The title's right button opens
 * the log of comments and likes on the class zone.
 */
public class HubActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener below can capture it; a missing extra gives -1.
		final int classId = getIntent().getIntExtra("class_id", -1);
		ClassInfo classInfo = getDataManager().getClassInfo(classId);
		String title = (classInfo == null) ? "班级空间" : classInfo.getClassName();
		// The marker depends only on the caller's extra, not on the posts that are loaded.
		if (getIntent().getBooleanExtra("new_items", false)) {
			title = title + " (新)";
		}
		setTitleText(title);
		setRightButtonText(R.string.hub_log);
		setRightButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// target_type 0 is sent along with the class id for the log screen to use.
				startActivity(new Intent(HubActivity.this, HubLogActivity.class).putExtra("target_id", classId)
						.putExtra("target_type", 0));
			}
		});

		ArrayList<String> rows = new ArrayList<String>();
		// A fresh voice list is passed in and not kept, so any voice data the data manager puts
		// into it is dropped.
		for (ClassZoneInfo zone : getDataManager().getClassZones(classId, new ArrayList<VoiceInfo>())) {
			rows.add(zone.getClasszone_submiter_name() + "  " + zone.getClasszone_time_str() + "\n"
					+ zone.getClassZoneContent());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
