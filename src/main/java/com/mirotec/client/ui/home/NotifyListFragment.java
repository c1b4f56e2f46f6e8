/*
 * Creates an empty list in onCreateView and fills it in onResume, so the rows are rebuilt from the
 * data manager each time the fragment comes back into view. notices keeps the same order as the
 * rows, which lets onItemClick map a position straight to its notice and pick the screen by its
 * sent state.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.ui.BaseFragment;
import com.mirotec.client.ui.operation.PublishMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's notices of the current school from local data: drafts first, then sent ones. A
 * tap opens a sent notice in NotifyDeatilsActivity (show_notify_from 0) and a draft in
 * PublishMessageActivity for editing (show_notify_from 2).
 */
public class NotifyListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private List<SentNoticeInfo> notices = new ArrayList<SentNoticeInfo>();
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		int schoolId = EdugateApplication.getSchoolId();
		// Cleared before refilling so entries from the previous resume are not duplicated; drafts
		// are added before sent notices.
		notices.clear();
		notices.addAll(getDataManager().getUnsentNotices(schoolId));
		notices.addAll(getDataManager().getSentNotices(schoolId));
		ArrayList<String> rows = new ArrayList<String>();
		for (SentNoticeInfo notice : notices) {
			// Sent notices show read/sent counts, so 3 read of 10 sent shows 3/10; drafts show a
			// not-sent label.
			String state = notice.isSent() ? notice.getReadNum() + "/" + notice.getSentNum() : "未发送";
			rows.add(notice.getWords() + "\n" + notice.getCreatedTime() + "  " + state);
		}
		// A new adapter on each resume replaces all the old rows.
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SentNoticeInfo notice = notices.get(position);
		Intent intent = new Intent(getActivity(), NotifyDeatilsActivity.class);
		intent.putExtra("show_notify_from", 0);
		// For a draft the target class is swapped, and show_notify_from 0 is overwritten with 2
		// because putExtra replaces any value under the same key.
		if (!notice.isSent()) {
			intent.setClass(getActivity(), PublishMessageActivity.class);
			intent.putExtra("show_notify_from", 2);
		}
		intent.putExtra("notify_id", notice.getNoticeId());
		intent.putExtra("notify_item_info", notice);
		startActivity(intent);
	}
}
