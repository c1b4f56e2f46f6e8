/*
 * Lets the user pick one or more school classes (and, under action type 80, notice groups as well)
 * and returns the choice to the calling activity as a result. onCreate copies the launching intent
 * into fields. initData then loads the data through onPrepare and takes one of three paths: it
 * finishes at once when nothing can be chosen, it picks the only candidate in a single-choice
 * mode, or it builds list rows in onRefresh. onResume sets the title, binds a ClassListAdapter
 * over the shared items list and refreshes the selection footer. The actionType value from the
 * intent drives every branch: the row view type, whether the multi-select footer exists, and what
 * a tap or the right button returns.
 */
package com.mirotec.client.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.adapter.ClassListAdapter;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.handbook.HandbookChooseAndSend;
import com.mirotec.client.ui.object.ClassesReceiver;
import com.mirotec.client.ui.widget.ContactEntry;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ClassChooseFragment extends ContactBaseFragment<ClassListAdapter, ContactEntry> implements
		android.view.View.OnClickListener {

	private static final String LOG_TAG = ClassChooseFragment.class.getSimpleName();

	/**
	 * readIntentData overwrites both with the same defaults, 16 and 1, when the intent lacks the
	 * extras.
	 */
	private int actionType = 16;
	private int whoCalled = 1;
	/**
	 * These IDs start out checked in mode 128; when the extra is absent the value is null and no
	 * row starts checked.
	 */
	private ArrayList<Integer> classIds;
	private ArrayList<ClassInfo> classes = null;
	private View selectorView = null;
	private TextView chooseAllView = null;
	private TextView chooseSendView = null;
	/**
	 * Only assigned when initViews inflates the selector stub in modes 64 and 128, and stays null
	 * in every other mode.
	 */
	public TextView selectedCountView = null;

	/**
	 * Compared with each class id in onRefresh to flag the current row in modes 32 and 48.
	 */
	private int classId = -1;
	private boolean chargeClass = false;
	/**
	 * Classes flagged as having new items; when the extra is absent the value is null and
	 * onRefresh leaves hasNew unset on every entry.
	 */
	private List<Integer> alertIds = null;
	private boolean kindergartenClass = false;
	/**
	 * Only loaded in mode 80; null in every other mode.
	 */
	private List<NoticeGroupsInfo> noticeGroups = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must be read before initData, because onPrepare and the single-choice
		// shortcut both depend on actionType, chargeClass and kindergartenClass.
		readIntentData(getActivity().getIntent());
		initData();
	}

	@Override
	public void readIntentData(Intent intent) {
		actionType = intent.getIntExtra("action_type", 16);
		classId = intent.getIntExtra("class_id", -1);
		chargeClass = intent.getBooleanExtra("charge_class", false);
		kindergartenClass = intent.getBooleanExtra("kindergarten_class", false);
		alertIds = intent.getIntegerArrayListExtra("alert_ids");
		whoCalled = intent.getIntExtra("who_called", 1);
		classIds = intent.getIntegerArrayListExtra("classes_ids");
	}

	@Override
	public void initData() {
		super.initData();
		// onPrepare fills classes (and noticeGroups in mode 80), which hasClasses and countItems
		// read next.
		onPrepare();

		if (!hasClasses()) {
			Log.w(LOG_TAG, "no class");
			showToast(R.string.no_class);
			// A cancelled result tells the caller that nothing could be chosen.
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		} else {
			// With exactly one candidate in a mode other than 128, the list is skipped for modes
			// 32, 64 and 80. Other modes, such as 48, fall through to onRefresh. Modes 32 and 64
			// also reach onRefresh afterwards, because only mode 80 returns.
			if (actionType != 128 && countItems() == 1) {
				
				// only one choice: pick it right away
				if (actionType == 32) {
				
					boolean newItem = false;
					// This local classId shadows the field of the same name that marks the current
					// class.
					int classId = classes.get(0).getClassId();				
					// newItem becomes true when the single class appears in alertIds; for example,
					// class 7 with alertIds [3, 7] gives true.
					if (alertIds != null && !alertIds.isEmpty()) {
						for (int id : alertIds) {
							if (classId == id) {
								newItem = true;
								break;
							}
						}
					}
					setBlacklisted(classes.get(0).getClassId(), newItem);
				} else if (actionType == 64) {
				
					// The handbook screen answers under request code 263. If it is cancelled,
					// onActivityResult also finishes, because countItems is still 1.
					openHandbookChoose(classes.get(0).getClassId(), classes.get(0).getClassName());
				} else if (actionType == 80) {
				
					// In mode 80 a count of 1 can come from one class or from one notice group, so
					// classes are checked first. The types 2 and 4 match the contact types that
					// onRefresh gives to class rows and group rows.
					if (classes!=null && !classes.isEmpty()) {
						finishWithTarget(classes.get(0).getClassId(), 2, classes.get(0).getClassName());
					} else {
						finishWithTarget(noticeGroups.get(0).getGroupId(), 4, noticeGroups.get(0).getName());
					}
					// Returning here skips onRefresh, because the activity is already finishing.
					return;
				}
			}
			onRefresh();
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		setSideBarVisible(false);

		// The selector footer exists only in modes 64 and 128. That is why updateFooterButtons and
		// onViewAttached repeat the same check before touching these views.
		if (actionType == 64
				|| actionType == 128) {
			selectorView = ((ViewStub) rootView.findViewById(R.id.contact_selector_stub)).inflate();
			chooseAllView = (TextView) selectorView.findViewById(R.id.choose_all);
			chooseSendView = (TextView) selectorView.findViewById(R.id.choose_send);
			// The in-footer send button is hidden, so in these modes sending goes through the
			// action bar right button that updateTitle wires to onClick.
			chooseSendView.setVisibility(View.INVISIBLE);
			selectedCountView = (TextView) selectorView.findViewById(R.id.selected_count);
			selectedCountView.setVisibility(View.VISIBLE);

			chooseAllView.setOnClickListener(this);
			chooseSendView.setOnClickListener(this);

			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View v = inflater.inflate(R.layout.expandable_list_footer, null);
			// The footer is added as non-selectable, and only after the items, so item positions
			// in onItemClick still index items directly.
			listView.addFooterView(v, null, false);
			listView.setFooterDividersEnabled(false);
		}
	}

	private void updateFooterButtons() {
		if (actionType == 64
				|| actionType == 128) {
			// The toggle label follows the base class's isAllSelected, so the same button either
			// selects or clears everything.
			if (isAllSelected()) {
				chooseAllView.setText(R.string.handbook_choose_all_cancel_text);
			} else {
				chooseAllView.setText(R.string.handbook_choose_all_text);
			}
			// The checked count fills the already_selected format string; for example, 3 checked
			// rows out of 5 shows 3.
			selectedCountView.setText(getResources().getString(R.string.already_selected, countChecked()));
		}
	}

	/**
	 * Walks items and counts the checked entries. items must already be built by onRefresh, or the
	 * loop has nothing to iterate.
	 */
	public int countChecked() {
		int count = 0;
		for (ContactEntry entry : items) {
			if (entry.isChecked()) {
				count++;
			}
		}
		return count;
	}

	private void updateTitle() {
		// The title and right button are only touched outside the home activity. The right button
		// is hidden first, then modes 128 and 64 give it text and route its clicks to onClick.
		if (!isHomeActivity()) {
			setRightButtonVisibility(View.GONE);
		switch (actionType) {
		case 128:
			setTitleText(R.string.all_my_class);
			setRightButtonText(R.string.ok);
			setRightButtonListener(this);
			break;
		case 48:
			setTitleText(R.string.all_my_class);
			break;
		case 32:
			setTitleText(R.string.chooose_class);
			break;
		case 64:
			setTitleText(R.string.all_my_class);
			setRightButtonText(R.string.button_send);
			setRightButtonListener(this);
			break;
		case 80:
			setTitleText(R.string.handbook_history_title_text);
			break;
		default:
			setTitleText(R.string.contacts_new_chat);
			break;
		}
		}
	}

	/**
	 * The adapter is created once and bound to the same items list. Later calls only hand it that
	 * list again and notify, and bindAdapter runs only in the two multi-select modes.
	 */
	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new ClassListAdapter(getActivity(), items);
			listView.setAdapter(adapter);

			if (actionType == 64
					|| actionType == 128) {
				bindAdapter();
			}
		} else {
			((ClassListAdapter) adapter).setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The footer update comes after the adapter refresh, because it reads the checked state of
		// the current items.
		updateTitle();
		refreshAdapter();
		updateFooterButtons();
	}

	@Override
	public void onPrepare() {
		// Classes are filtered by the current school and by the chargeClass and kindergartenClass
		// flags from the intent.
		classes = getDataManager().getKindergartenClasses(EdugateApplication.getSchoolId(), chargeClass, kindergartenClass);
		if (actionType == 80) {
			noticeGroups = getDataManager().getNoticeGroups(EdugateApplication.getSchoolId());
		}
	}

	@Override
	public void onRefresh() {

		// Clearing, rather than replacing, the list keeps the adapter's reference to it valid.
		if (items == null) {
			items = new ArrayList<ContactEntry>();
		} else {
			items.clear();
		}
		
		for (ClassInfo serverClass : classes) {
			ContactEntry entry = new ContactEntry();
			// Mode 128 shows each class's student count and pre-checks classes listed in classIds;
			// for example, classIds [4, 9] checks classes 4 and 9.
			if (actionType == 128) {
				entry.setViewType(53);
				int studentSize = getDataManager().getStudentIds(serverClass.getClassId()).size();
				entry.setExtraText(getResources().getString(R.string.number_of_students, studentSize));

				if (classIds!=null && classIds.contains(serverClass.getClassId())) {
					entry.setChecked(true);				
				} else {
					entry.setChecked(false);				
				}
			} else if (actionType == 64) {
				entry.setViewType(20);
				entry.setCount("" + getDataManager().getStudentIds(serverClass.getClassId()).size());
				entry.setChecked(false);
			} else if (actionType == 48
					|| actionType == 32) {
				// Modes 48 and 32 mark the row whose id equals the classId passed in the intent.
				entry.setViewType(18);
				if (classId == serverClass.getClassId()) {
					entry.setCurrent(true);
				}
			} else {
				entry.setViewType(4);
			}
			// mark classes that have new items
			if (alertIds != null && !alertIds.isEmpty()) {
				// When alertIds is null or empty, this block is skipped and hasNew is never set.
				if (alertIds.contains(serverClass.getClassId())) {
					entry.setHasNew(true);
				} else {
					entry.setHasNew(false);
				}
			}
			entry.setSection(serverClass.getGrade());
			if (actionType!=32
					&& actionType!=48 
					&& actionType!=64
					&& actionType!=128) {
				entry.setShowSection(false);
			} else {
				entry.setShowSection(false);
			}
			// Mode 80 puts every class under one shared section heading. Contact type 2 is the
			// value finishWithTarget returns when such a row is tapped.
			if (actionType == 80) {
				entry.setContactType(2);
				entry.setSection(getString(R.string.all_my_class));
				entry.setShowSection(true);
			}
			entry.setLogo(serverClass.getClassLogo());
			entry.setName(serverClass.getClassName());
			entry.setId(serverClass.getClassId());
			items.add(entry);
		}
		// Notice groups are appended after all classes, under their own section, with contact type
		// 4.
		if (actionType == 80 && noticeGroups!=null) {
			for (NoticeGroupsInfo noticeGroupInfo : noticeGroups) {
				ContactEntry entry = new ContactEntry();
				entry.setViewType(4);
				entry.setContactType(4);
				entry.setHasNew(false);
				entry.setSection(getString(R.string.notify_group_teacher));
				entry.setShowSection(true);
				entry.setLogo(noticeGroupInfo.getLogo());
				entry.setName(noticeGroupInfo.getName());
				entry.setId(noticeGroupInfo.getGroupId());
				items.add(entry);
			}
		}
	}
	
	/**
	 * In mode 80, notice groups alone are enough to show the list.
	 */
	private boolean hasClasses() {
		boolean bOK = classes!=null && !classes.isEmpty();
		if (actionType == 80) {
			bOK = bOK || (noticeGroups!=null && !noticeGroups.isEmpty());
		}
		return bOK;
	}

	/**
	 * For example, mode 80 with 1 class and 0 groups gives 1, which triggers the shortcut, while 1
	 * class and 1 group gives 2 and shows the list.
	 */
	private int countItems() {

		int count = classes==null?0:classes.size();
		if (actionType == 80) {
			count = count + (noticeGroups==null?0:noticeGroups.size());
		}
		return count;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ContactEntry currentClass = items.get(position);
		int classId = currentClass.getId();

		// Modes 32 and 48 both return the tapped class together with its hasNew flag as the
		// new_items result.
		if (actionType == 32) {
			setBlacklisted(classId, currentClass.hasNew());
		} else if (actionType == 48) {
			setBlacklisted(classId, currentClass.hasNew());
		} else if (actionType == 64) {
			openHandbookChoose(classId, currentClass.getName());
		} else if (actionType == 80) {
			finishWithTarget(currentClass.getId(), currentClass.getContactType(), currentClass.getName());
		} else if (actionType != 128){
			Intent intent = new Intent(getActivity(), ContactsActivity.class);
			intent.putExtra("contacts_type", 2);
			intent.putExtra("target_id", classId);
			intent.putExtra("class_type", 1);
			startActivity(intent);
		}
	}

	/**
	 * Request code 263 is the value onActivityResult checks for.
	 */
	private void openHandbookChoose(int classId, String className) {
		Intent intent = new Intent(getActivity(), HandbookChooseAndSend.class);
		intent.putExtra("class_id", classId);
		intent.putExtra("class_name", className);
		intent.putExtra("who_called", whoCalled);
		startActivityForResult(intent, 263);
	}
	
	/**
	 * Returns the id, the contact type (2 for a class row, 4 for a notice group) and the display
	 * name, then finishes.
	 */
	private void finishWithTarget(int targetId, int targetType, String name) {
		Intent data = new Intent();
		data.putExtra("target_id", targetId);
		data.putExtra("contacts_type", targetType);
		data.putExtra("target_name", name);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK handbook result is passed straight through to the caller. A cancel finishes only
		// in the one-candidate case, where the shortcut opened the handbook directly.
		if (requestCode == 263) {
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			} else {
				if (countItems() == 1) {
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Returns the class id and the new_items flag as an OK result, then finishes.
	 */
	private void setBlacklisted(int classId, boolean newItem) {
		Intent intent = new Intent();
		intent.putExtra("class_id", classId);
		intent.putExtra("new_items", newItem);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		// The right button sends only in modes 64 and 128; choose_all flips between selecting and
		// clearing every row.
		switch (v.getId()) {
		case R.id.action_bar_button_right_container:
			if (actionType == 64
					|| actionType == 128) {
				sendSelected();
			}
			break;
		case R.id.choose_all:
			selectAll(!isAllSelected());
			break;
		case R.id.choose_send:
			sendSelected();
			break;
		default:
			break;
		}
	}

	/**
	 * After changing the flags, the adapter and footer are refreshed so the check marks, the
	 * toggle label and the count stay in step.
	 */
	private void selectAll(boolean select) {
		if (items != null) {
			for (ContactEntry entry : items) {
				entry.setChecked(select);
			}
			refreshAdapter();
			updateFooterButtons();
		}
	}

	@Override
	public void onViewAttached(View v) {
		super.onViewAttached(v);
		if (actionType == 64
				|| actionType == 128) {
			updateFooterButtons();
		}
	}

	/**
	 * Collects every checked row into ClassesReceiver objects. These are serialised to JSON with
	 * fastjson under "classes", with the raw ids under "classes_ids", the same key readIntentData
	 * reads for preselection. When nothing is checked, a toast is shown and the screen stays open.
	 */
	private void sendSelected() {

		List<ClassesReceiver> receivers = new ArrayList<ClassesReceiver>();
		ArrayList<Integer> ids = new ArrayList<Integer>();

		for (ContactEntry entry : items) {
			if (entry.isChecked()) {
				ClassesReceiver receiver = new ClassesReceiver();
				receiver.setClassid(entry.getId());
				ids.add(receiver.getClassid());
				Log.w(LOG_TAG, "class id = " + receiver.getClassid());
				receivers.add(receiver);
			}
		}

		if (ids.isEmpty()) {
			showToast(R.string.plz_select_receivers);
		} else {
			Intent data = new Intent();
			data.putExtra("classes", JSON.toJSONString(receivers));
			data.putExtra("classes_ids", ids);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		}
	}
}
