/*
 * On creation it shows the notices cached for one source, then sends the read request with the
 * newest shown id. When the caller reported new items, it also clears the source's unread counts.
 * When the request result arrives or a notice screen returns, showNotices reloads the cache, so
 * the list follows whatever the request stored. notices, voices and rows stay aligned by index,
 * and the click handler depends on that.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.widget.RecordData2;

import java.util.ArrayList;

/**
 * The latest notices of one notification source (from_id, from_type, titled from_name with
 * from_label) in school target_id, from local data refreshed by the notices request (1007), which
 * marks them read. Opening it clears the source's unread count. A row opens its notice in
 * NotifyDeatilsActivity (show_notify_from 1), and the list is shown again on return.
 * The caller reloads its list on return.
 */
public class NotificationDetailsActivity extends BaseActivity {

	private final ArrayList<String> rows = new ArrayList<String>();
	private ArrayList<NotifyInfo> notices = new ArrayList<NotifyInfo>();
	/**
	 * Filled by getNotifyList together with notices; the click handler takes the voice at the same
	 * position as the notice.
	 */
	private final ArrayList<VoiceInfo> voices = new ArrayList<VoiceInfo>();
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
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openNotice(notices.get(position), voices.get(position));
			}
		});
		setContentView(listView);
		// Must run after the adapter exists, because showNotices notifies it; its result sets the
		// newest id sent in the read request.
		int newestId = showNotices();

		// The listener is registered before the request is sent so that its result is not missed.
		RequestSender.register(1007, this);
		RequestSender.markNotificationsRead(this, schoolId, fromId, fromType, "new", -1, newestId, 10);
		// Counts are cleared only when the caller passed a positive new_items value.
		if (intent.getIntExtra("new_items", 0) > 0) {
			getDataManager().updateUnreadCounts(fromId, fromType);
		}
	}

	/** Shows the cached notices of the source; returns the newest id, or -1 when there is none. */
	private int showNotices() {
		notices = getDataManager().getNotifyList(fromId, -1, false, voices, schoolId);
		rows.clear();
		for (NotifyInfo notify : notices) {
			rows.add(notify.getNotify_from_name() + "  " + notify.getNotify_time_str() + "\n" + notify.getNotify_words());
		}
		adapter.notifyDataSetChanged();
		// The first notice in the cached list is taken as the newest. Example: ids listed as 42,
		// 40, 37 return 42.
		return notices.isEmpty() ? -1 : notices.get(0).getNotify_id();
	}

	/** The received notice as NotifyDetailsFragment shows it, with the sender's head and name or the source's. */
	private void openNotice(NotifyInfo info, VoiceInfo voice) {
		RecordData2 item = new RecordData2();
		item.setNotifyId(info.getNotify_id());
		item.setWords(info.getNotify_words());
		item.setTime(info.getNotify_time_str());
		item.setVoiceId(info.getNotify_voice_id());
		item.setVoiceSecond(voice.getVoice_second());
		item.setVoiceUrl(voice.getVoice_url());
		// The sender's own head and name take priority; null or empty values fall back to the
		// source's logo and name, since TextUtils.isEmpty covers both cases.
		item.setUserHead(TextUtils.isEmpty(info.getUserHead()) ? info.getNotify_from_logo() : info.getUserHead());
		item.setUserName(TextUtils.isEmpty(info.getUserName()) ? info.getNotify_from_name() : info.getUserName());
		item.setPictures(info.getPictures());
		item.setVideoId(info.getVideoId());
		item.setFromType(info.getNotify_from_type());
		Intent intent = new Intent(this, NotifyDeatilsActivity.class);
		intent.putExtra("show_notify_from", 1);
		intent.putExtra("notify_id", info.getNotify_id());
		intent.putExtra("notify_item_info", item);
		// Started for a result only so onActivityResult can reload the list; the result code and
		// data are not read.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showNotices();
	}

	@Override
	public void onClearUnreadResult(int code) {
		showNotices();
	}
}
