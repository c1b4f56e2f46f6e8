/*
 * Shows one of three contact screens chosen by contacts_type. Type 1 hands the whole screen to
 * ClassChooseFragment. Otherwise onCreate fills userIds and a name list with shared positions,
 * from chat group members or from a class's parents, and onItemClick maps the tapped position
 * back. A tap either starts a chat with the parent or, for type 4 with action 96, returns the
 * member's id.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.GroupMemberInfo;
import com.mirotec.client.framework.object.teacher.ParentInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity2;

import java.util.ArrayList;

/**
 * Contacts picker. contacts_type 1 hosts ClassChooseFragment, which reads this intent and sets
 * the result. contacts_type 2 lists the parents of class target_id; a tap starts a chat.
 * contacts_type 4 lists the members of chat group target_id (group_type 1: the parents of class
 * target_id); with action_type 96 a tap returns the member's user id as group_at_id.
 */
public class ContactsActivity extends BaseActivity2 implements AdapterView.OnItemClickListener {

	private int contactsType;
	private int actionType;
	/**
	 * Position-aligned with the list rows. displayNames is filled only for parent rows, which are
	 * the only rows whose tap reads it.
	 */
	private ArrayList<Integer> userIds = new ArrayList<Integer>();
	private ArrayList<String> displayNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The defaults are contacts_type 1, action_type 16 and target_id -1 when the extras are
		// missing.
		contactsType = intent.getIntExtra("contacts_type", 1);
		actionType = intent.getIntExtra("action_type", 16);
		int targetId = intent.getIntExtra("target_id", -1);

		if (contactsType == 1) {
			FrameLayout container = new FrameLayout(this);
			container.setId(R.id.content_view);
			setContentView(container);
			// Only the first creation adds the fragment; after recreation the fragment manager
			// restores it.
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.content_view, new ClassChooseFragment())
						.commitAllowingStateLoss();
			}
			// Returning here skips the list setup, so onItemClick is never wired for type 1.
			return;
		}

		ArrayList<String> names = new ArrayList<String>();
		// Group members are shown only for type 4 with group_type 2 or missing. Type 4 with any
		// other group_type, and every type other than 1 and 4, fall through to the parents of
		// class target_id.
		if (contactsType == 4 && intent.getIntExtra("group_type", 2) == 2) {
			for (GroupMemberInfo member : getDataManager().getGroupMembers(targetId)) {
				userIds.add(member.getId());
				names.add(member.getName());
			}
		} else {
			// The title stays unchanged when no class matches target_id; the parent list is still
			// loaded.
			ClassInfo classInfo = getDataManager().getClassInfo(targetId);
			if (classInfo != null) {
				setTitleText(classInfo.getClassName());
			}
			for (ParentInfo parent : getDataManager().getParentsByClass(targetId, 0)) {
				userIds.add(parent.getParentId());
				displayNames.add(parent.getParentName());
				// The row shows the parent's name and type; the chat uses the plain name from
				// displayNames.
				names.add(parent.getParentName() + "  " + parent.getParentType());
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For type 4 any action other than 96 makes a tap do nothing.
		if (contactsType == 4) {
			if (actionType == 96) {
				Intent data = new Intent();
				// With group_type 1 these ids are parent ids from the else branch, since both
				// branches fill userIds the same way.
				data.putExtra("group_at_id", userIds.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		} else {
			ChatLauncher.startChatWithParent(userIds.get(position), 0, null, displayNames.get(position), this);
		}
	}
}
