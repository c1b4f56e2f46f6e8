package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The latest notices of one notification source (from_id, from_type, titled from_name with
 * from_label) in school target_id, from local data. Opening it clears the source's unread count.
 * The caller reloads its list on return.
 */
public class NotificationDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int fromId = intent.getIntExtra("from_id", -1);
		int fromType = intent.getIntExtra("from_type", 0);
		int schoolId = intent.getIntExtra("target_id", 0);
		setTitleText(intent.getStringExtra("from_name"));
		String label = intent.getStringExtra("from_label");
		if (label != null) {
			setTitleSubText(label);
		}

		ArrayList<String> rows = new ArrayList<String>();
		for (NotifyInfo notify : getDataManager().getNotifyList(fromId, -1, false, new ArrayList<VoiceInfo>(), schoolId)) {
			rows.add(notify.getNotify_from_name() + "  " + notify.getNotify_time_str() + "\n" + notify.getNotify_words());
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(listView);

		if (intent.getIntExtra("new_items", 0) > 0) {
			getDataManager().updateUnreadCounts(fromId, fromType);
		}
	}
}
