package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.ClassZoneInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The class zone (hub) of class class_id from local data: one row per post with the poster,
 * time and text. new_items marks that the class has unseen posts.
 */
public class HubActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int classId = getIntent().getIntExtra("class_id", -1);
		ClassInfo classInfo = getDataManager().getClassInfo(classId);
		String title = (classInfo == null) ? "班级空间" : classInfo.getClassName();
		if (getIntent().getBooleanExtra("new_items", false)) {
			title = title + " (新)";
		}
		setTitleText(title);

		ArrayList<String> rows = new ArrayList<String>();
		for (ClassZoneInfo zone : getDataManager().getClassZones(classId, new ArrayList<VoiceInfo>())) {
			rows.add(zone.getClasszone_submiter_name() + "  " + zone.getClasszone_time_str() + "\n"
					+ zone.getClassZoneContent());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);
	}
}
