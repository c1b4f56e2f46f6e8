package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The latest notices of one notification source (from_id, from_type, titled from_name with
 * from_label) in school target_id, from local data refreshed by the notices request (1007), which
 * marks them read. Opening it clears the source's unread count.
 * The caller reloads its list on return.
 */
public class NotificationDetailsActivity extends BaseActivity {

	private final ArrayList<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private int fromId;
	private int schoolId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		fromId = intent.getIntExtra("from_id", -1);
		int fromType = intent.getIntExtra("from_type", 0);
		schoolId = intent.getIntExtra("target_id", 0);
		setTitleText(intent.getStringExtra("from_name"));
		String label = intent.getStringExtra("from_label");
		if (label != null) {
			setTitleSubText(label);
		}

		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		listView.setAdapter(adapter);
		setContentView(listView);
		int newestId = showNotices();

		RequestSender.register(1007, this);
		RequestSender.markNotificationsRead(this, schoolId, fromId, fromType, "new", -1, newestId, 10);
		if (intent.getIntExtra("new_items", 0) > 0) {
			getDataManager().updateUnreadCounts(fromId, fromType);
		}
	}

	/** Shows the cached notices of the source; returns the newest id, or -1 when there is none. */
	private int showNotices() {
		ArrayList<NotifyInfo> notices = getDataManager().getNotifyList(fromId, -1, false, new ArrayList<VoiceInfo>(), schoolId);
		rows.clear();
		for (NotifyInfo notify : notices) {
			rows.add(notify.getNotify_from_name() + "  " + notify.getNotify_time_str() + "\n" + notify.getNotify_words());
		}
		adapter.notifyDataSetChanged();
		return notices.isEmpty() ? -1 : notices.get(0).getNotify_id();
	}

	@Override
	public void onClearUnreadResult(int code) {
		showNotices();
	}
}
