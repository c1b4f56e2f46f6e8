/*
 * Runs in one of two modes, chosen by the constructor. One is a switch list of SwitchItems showing
 * school or notification rows. The other is an editable project-name list, with editMode set. In
 * project mode the rows are the project names followed by marker entries: "e" for an inline edit
 * row while editing, and "+" for an add row. startEditing and stopEditing rebuild these entries.
 * getView inflates a fresh view on every call, and the delete icon of each project row passes its
 * item string to the shared itemClickListener.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.SchoolInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.widget.NetworkImageView;
import com.mirotec.client.ui.widget.SwitchItem;

import java.util.ArrayList;

public class SwitchListAdapter extends BaseContextAdapter {

	private ArrayList<SwitchItem> schoolItems = null;
	private ArrayList<Object> objectItems = null;
	private ArrayList<String> projectNames = null;
	/**
	 * These marker rows follow the project names. "+" is always the last entry, and "e" sits
	 * before it while editing.
	 */
	private ArrayList<String> projectEntries = new ArrayList<String>();
	private View.OnClickListener itemClickListener;
	private boolean editMode = false;
	/**
	 * Holds the live EditText of the "e" row, so its text can be copied into the next freshly
	 * inflated row and read through getEditText.
	 */
	private EditText editText = null;
	private boolean editing = false;
	private int selectedIndex = 0;
	private String currentProject = "";

      public SwitchListAdapter(Context context, ArrayList<SwitchItem> items) {
		super(context);
		schoolItems = items;
	}
	
	/**
	 * This overload puts the adapter into project mode with only the "+" entry, so editing starts
	 * off.
	 */
	public SwitchListAdapter(Context context, ArrayList<String> items,
			int startEditing) {
		super(context);
		projectNames = items;
		projectEntries.add("+");
		editMode = true;
	}

	public void setItemClickListener(View.OnClickListener l) {
		itemClickListener = l;
	}

	/**
	 * With project names [A, B], the rows become A, B, e, + and getCount returns 4.
	 */
	public void startEditing() {
		editing = true;
		projectEntries.clear();
		projectEntries.add("e");
		projectEntries.add("+");
	}

	public boolean isEditing() {
		return editing;
	}

	public void stopEditing() {
		editing = false;
		// Dropping the EditText reference means the next edit session starts with an empty field
		// instead of the old text.
		editText = null;
		projectEntries.clear();
		projectEntries.add("+");
	}

	private int getProjectEntryCount() {

		return projectEntries.size();
	}

	public EditText getEditText() {
		return editText;
	}

	@Override
	public int getCount() {
		if (editMode) {
			// Project names count as zero when null; the marker entries are always added to the
			// total.
			return (projectNames == null ? 0 : projectNames.size())
					+ getProjectEntryCount();
		} else {
			return schoolItems == null ? 0 : schoolItems.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (editMode) {
			// pos2 is the index into the marker entries. For example, with two names and editing
			// on, position 3 gives pos2 = 1, which is "+".
			int pos2 = position - projectNames.size();
			if (position >= 0 && position < projectNames.size()) {
				return projectNames.get(position);
			} else if (pos2 >= 0 && pos2 < projectEntries.size()) {
				return projectEntries.get(pos2);
			}
		}
		return schoolItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
                final SwitchItem switchItem;
		View view;
		if (editMode) {
			// convertView is ignored and each call inflates a new row. Every icon therefore has
			// its visibility set explicitly below, starting from a common baseline.
			view = inflater.inflate(R.layout.project_name_list_item, parent, false);
			ImageView selectIcon = (ImageView) view
					.findViewById(R.id.select_icon);
			ImageView addIcon = (ImageView) view.findViewById(R.id.add_icon);
			ImageView delIcon = (ImageView) view.findViewById(R.id.del_icon);
			TextView projectNameView = (TextView) view
					.findViewById(R.id.project_name);
			EditText projectNameEdit = (EditText)view.findViewById(R.id.project_name_edit);
			View nullMask = view.findViewById(R.id.project_null);
			selectIcon.setVisibility(View.INVISIBLE);
			addIcon.setVisibility(View.GONE);
			delIcon.setVisibility(View.GONE);
			projectNameEdit.setVisibility(View.GONE);
			projectNameView.setVisibility(View.VISIBLE);
			
			String item = (String) getItem(position);
			// The current project is checked before the "+" and "e" markers, so a name equal to
			// currentProject always gets the select and delete icons.
			if (item.equals(currentProject)) {
				selectIcon.setVisibility(View.VISIBLE);
				delIcon.setVisibility(View.VISIBLE);
				projectNameView.setText(item);
			} else if (item.equals("+")) {
				addIcon.setVisibility(View.VISIBLE);
				projectNameView.setText(R.string.add_project);
				projectNameView.setTextColor(context.getResources()
						.getColor(R.color.app_primary_color));
			} else if (item.equals("e")) {
				selectIcon.setVisibility(View.VISIBLE);
				projectNameView.setVisibility(View.GONE);
				projectNameEdit.setVisibility(View.VISIBLE);
				projectNameEdit.requestFocus();
				// The row is a new view each time, so any text typed into the previous EditText is
				// carried over before that reference is replaced.
				if (null != editText && null != editText.getText()) {
					projectNameEdit.setText(editText.getText().toString());
				}
				editText = projectNameEdit;
                InputMethodManager imm = ((InputMethodManager)context.getSystemService(
                        Context.INPUT_METHOD_SERVICE));
                // Toggles the soft keyboard, using the HIDE_NOT_ALWAYS flag, whenever the edit row
                // is drawn.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
				AppLogger.getInstance().log("dev show ime");
				nullMask.setVisibility(View.GONE);
			} else {
				projectNameView.setText(item);
			}
			// The delete icon is tagged with its item string so the shared listener can tell which
			// project was hit. The listener is attached even where the icon is hidden.
			delIcon.setTag(item);
			delIcon.setOnClickListener(itemClickListener);
		} else {
			switchItem = schoolItems.get(position);
		// Type 0 draws a school row; any other type draws a notification row.
		if(switchItem.getType()==0){
			view = inflater.inflate(R.layout.switch_school_list_item, parent,
					false);
			NetworkImageView nivLogo = (NetworkImageView) view
					.findViewById(R.id.switch_school_school_logo);
			TextView tvName = (TextView) view
					.findViewById(R.id.switch_school_school_name);
			TextView tvDefault = (TextView) view
					.findViewById(R.id.current_school);
			ImageView classListButton = (ImageView) view
					.findViewById(R.id.class_list_button);
			TextView alert = (TextView) view
					.findViewById(R.id.alert);
			final SchoolInfo info = switchItem.getSchoolInfo();
			nivLogo.setImagePath(info.getSchoolLogo());
			if (info.getSchoolName() != null
					&& !info.getSchoolName().isEmpty()) {
				tvName.setText(switchItem.getSchoolInfo().getSchoolName());
			} else {
				tvName.setText("Unknown");
			}

			// The first row is labelled as the current school and has no class-list button; every
			// later row shows the button.
			if (position == 0) {
				tvDefault.setVisibility(View.VISIBLE);
				classListButton.setVisibility(View.GONE);

			} else {
				tvDefault.setVisibility(View.GONE);
					classListButton.setVisibility(View.VISIBLE);
			}
			if(switchItem.hasAlert()){
				alert.setVisibility(View.VISIBLE);
			}else{
				alert.setVisibility(View.GONE);
			}
		}else{
			
			view = inflater.inflate(R.layout.notificaton_list_item, parent, false);		
			final NotificationInfo notification = switchItem.getNotificationInfo();
			
			NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.notificaton_list_item_image);
			TextView ownerView = (TextView) view.findViewById(R.id.notification_list_item_owner);
			TextView briefView = (TextView) view.findViewById(R.id.notification_list_item_brief);
			TextView timeView = (TextView) view.findViewById(R.id.notification_list_item_time);
			TextView numView = (TextView) view.findViewById(R.id.notificaton_list_item_num);
			ImageView muteView = (ImageView) view.findViewById(R.id.notificaton_list_item_mute);
			
			imageView.setImagePath(notification.getNotification_logo());
			ownerView.setText(notification.getNotification_name());
			briefView.setText(notification.getNotification_words());
			timeView.setText(notification.getNotification_time());
			int num = notification.getUnread();
			// The unread badge is shown only for counts above zero. For example, 3 unread shows
			// "3", and 0 hides the badge.
			if(num>0){
				numView.setVisibility(View.VISIBLE);
				numView.setText(""+num);
			}else{
				numView.setVisibility(View.GONE);
			}
			// The mute icon is always INVISIBLE, keeping its space in the row.
			muteView.setVisibility(View.INVISIBLE);
			
		}
		}
		return view;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * getView compares items to this string with equals. The change shows on the next redraw,
	 * since this setter does not notify.
	 */
	public void setCurrentProject(String project) {
		currentProject = project;
	}
	
	public void setSchoolItems(ArrayList<SwitchItem> schoolItems) {
		this.schoolItems = schoolItems;
		notifyDataSetChanged();
	}
	
	public void setProjectNames(ArrayList<String>projectNames) {
		this.projectNames = projectNames;
		notifyDataSetChanged();
	}
}
