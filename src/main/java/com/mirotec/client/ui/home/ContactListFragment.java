/*
 * Lists the school's chat groups followed by its colleagues. A tap opens a group chat, a teacher
 * chat or an invitation, and a footer tap places a phone call. initData loads both lists through
 * onPrepare and turns them into ContactEntry rows in onRefresh, with groups first and the sorted
 * colleagues after them. onResume binds a ContactListAdapter over that shared items list and
 * refreshes the letter index. Each colleague row is sectioned by the first pinyin letter of the
 * name, with "#" for anything outside A–Z.
 */
package com.mirotec.client.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ContactListAdapter;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.object.teacher.ChatGroupInfo;
import com.mirotec.client.framework.object.teacher.ColleagueInfo;
import com.mirotec.client.framework.util.PinyinHelper;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.util.ContactActions;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.ContactTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactListFragment extends ContactBaseFragment<ContactListAdapter, ContactEntry> {

	private ArrayList<ColleagueInfo> colleagues = null;
	private List<ChatGroupInfo> chatGroups = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		onPrepare();
		onRefresh();
	}

	@Override
	public void onPrepare() {
		super.onPrepare();
		colleagues = getDataManager().getColleagues(EdugateApplication.getSchoolId());
		chatGroups = getDataManager().getChatGroups(EdugateApplication.getSchoolId());
	}

	@Override
	public void onRefresh() {
		if (items == null) {
			items = new ArrayList<ContactEntry>();
		}
		// All group rows share one section heading and are added first. onItemClick relies on this
		// order when it treats positions below chatGroups.size() as groups.
		for (ChatGroupInfo serverChatGroup : chatGroups) {
			ContactEntry entry = new ContactEntry();
			entry.setId(serverChatGroup.getGroupId());
			entry.setViewType(16);
			entry.setSection(getString(R.string.contacts_chat_group));
			entry.setShowSection(true);
			entry.setLogo(serverChatGroup.getLogo());
			entry.setName(serverChatGroup.getName());
			entry.setExtraText("");
			entry.setDuty("");
			items.add(entry);
		}
		// Colleagues are built in a separate list so that only they are sorted, and the groups
		// stay at the top.
		List<ContactEntry> colleagueItems = new ArrayList<ContactEntry>();
		for (ColleagueInfo serverColleague : colleagues) {
			ContactEntry entry = new ContactEntry();
			entry.setId(serverColleague.getcolleagueId());
			entry.setViewType(40);
			entry.setContactType(1);
			entry.setShowSection(true);
			entry.setLogo(serverColleague.getcolleagueLogo());
			entry.setName(serverColleague.getcolleagueName());
			entry.setTelephone(serverColleague.getcolleagueTelephone());
			entry.setDuty(serverColleague.getcolleagueDuty());
			// Only an actived value of exactly 1 counts as active. Inactive colleagues get an
			// invitation instead of a chat in openContact.
			entry.setActived(serverColleague.getActived() == 1);
			// Locale.ENGLISH keeps upper-casing independent of the device locale. A first letter
			// outside A–Z, such as a digit, fails the match and falls under "#".
			String letter = PinyinHelper.getFirstLetter(serverColleague.getcolleagueName()).toUpperCase(Locale.ENGLISH);
			if (letter.matches("[A-Z]")) {
				entry.setSection(letter);
				// The extra text is the formatted pinyin of the name's first character only.
				entry.setExtraText(PinyinHelper.formatPinyin(PinyinHelper.toPinyin(serverColleague.getcolleagueName().substring(0, 1))));
			} else {
				entry.setSection("#");
			}
			colleagueItems.add(entry);
		}
		// dataHelper is the comparator from the base class; when it is null, colleagues keep the
		// order the data manager returned.
		if (dataHelper != null) {
			Collections.sort(colleagueItems, dataHelper);
		}
		items.addAll(colleagueItems);
	}

	private void refreshAdapter() {

		if (adapter == null) {
			adapter = new ContactListAdapter(getActivity(), items);
			listView.setAdapter(adapter);
			bindAdapter();
		} else {
			((ContactListAdapter) adapter).setItems(items);
			adapter.notifyDataSetChanged();
		}

		// The letter index is rebuilt after every bind so it matches the current items.
		updateLetters();
	}

	private void updateTitle() {
		if (!isHomeActivity() && !isInChatZone()) {
			setRightButtonVisibility(View.INVISIBLE);
			setTitleText(R.string.contacts_new_chat);
		}
	}

	private boolean isInChatZone() {
		return getActivity() instanceof ChatZoneActivity;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateTitle();
		refreshAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// chat groups come first in the list
		if (chatGroups != null && position < chatGroups.size()) {
			// With 2 groups, for example, positions 0 and 1 start group chats and position 2 is
			// the first colleague.
			ChatLauncher.startGroupChat(((ContactListAdapter) adapter).getEntry(position).getId(), getActivity(), 24);
		} else {
			openContact(((ContactListAdapter) adapter).getEntry(position));
		}
	}
	
	@Override
	public int getActionType() {
		return 21;
	}

	private void openContact(ContactEntry contact) {
		// Inactive contacts are invited by telephone number; active ones start a teacher chat with
		// an empty name argument.
		if (!contact.isActived()) {
			ContactActions.inviteContact(getActivity(), contact.getTelephone());
		} else {
			ChatLauncher.startChatWithTeacher(contact.getId(), "", contact.getLogo(), getActivity());
		}
	}

	@Override
	public void onHeaderClick(View v) {
		// Header and footer views carry a ContactTag whose position indexes the adapter's entries.
		ContactTag tag = (ContactTag) v.getTag();
		openContact(((ContactListAdapter) adapter).getEntry(tag.getPosition()));
	}

	@Override
	public void onFooterClick(View v) {
		ContactTag tag = (ContactTag) v.getTag();
		ContactEntry entry = ((ContactListAdapter) adapter).getEntry(tag.getPosition());

		EdugateUtils.callPhone(getActivity(), entry.getTelephone());
	}
}
