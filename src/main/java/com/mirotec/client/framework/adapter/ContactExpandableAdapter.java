/*
 * Shows contact groups in an expandable list where each expanded group has exactly one child row,
 * a TabGridView holding all of that group's members. Children are looked up in childrenMap by the
 * group entry's id, so the two collections must be kept consistent. setData and setSelectMode only
 * change fields; the rows pick up the new values the next time they are bound.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.ContactItemView;
import com.mirotec.client.ui.widget.TabGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactExpandableAdapter extends InflaterExpandableListAdapter {

	private ArrayList<ContactEntry> groups = null;
	private Map<Integer, List<ContactEntry>> childrenMap = null;
	/**
	 * Passed to each child grid on bind so that all member grids share one selection mode.
	 */
	private boolean selectMode = false;

	public ContactExpandableAdapter(Context context,
	      ArrayList<ContactEntry> groups, Map<Integer, List<ContactEntry>> children) {
		super(context);
		this.groups = groups;
		this.childrenMap = children;
	}
	
	public void setSelectMode(boolean selectMode){
		this.selectMode = selectMode;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	/**
	 * Returns 1 when the group has members and 0 otherwise, which makes empty groups expand to
	 * nothing. A group whose id has no map entry yields a null list here.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		List<ContactEntry> childList = childrenMap.get(groups
		      .get(groupPosition).getId());
		if (childList.size() > 0) {
			count = 1;
		}
		return count;
	}

	/**
	 * childPosition is ignored because the single child is the group's whole member list.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenMap.get(groups.get(groupPosition).getId());
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	      View convertView, ViewGroup parent) {
		ExpandableViewHolder viewHolder = null;
		ContactEntry entry = (ContactEntry) getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_base_item,
			      parent, false);
			viewHolder = new ExpandableViewHolder();
			viewHolder.contactItem = (ContactItemView) convertView
			      .findViewById(R.id.contact_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExpandableViewHolder) convertView.getTag();
		}

		// Every attribute is reset on each bind so that recycled group rows carry nothing over
		// from the group they showed before.
		viewHolder.contactItem.setCategoryVisible(false);
		viewHolder.contactItem.setContactPhoto(entry.getLogo());
		viewHolder.contactItem.setNameExtra(entry.getName(), entry.getExtraText());
		viewHolder.contactItem.setIndicatorType(entry.getViewType());
		viewHolder.contactItem.setActive(entry.isActived());
		viewHolder.contactItem.setExpanded(isExpanded);

		return convertView;
	}

	/** The single child row is a grid holding all of the group's members */
	@Override
	public View getChildView(int groupPosition, int childPosition,
	      boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_grid_item,
			      parent, false);
			viewHolder = new ExpandableViewHolder();
			viewHolder.gridView = (TabGridView) convertView
			      .findViewById(R.id.tab_gridview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExpandableViewHolder) convertView.getTag();
		}

		// The unchecked cast relies on getChild returning the map's List<ContactEntry>.
		viewHolder.gridView
		      .setItems((List<ContactEntry>) getChild(
		            groupPosition, childPosition));
		viewHolder.gridView.setSelectMode(selectMode);
		return convertView;
	}

	/**
	 * Only swaps the references and does not notify the list view itself.
	 */
	public void setData(ArrayList<ContactEntry> groups, Map<Integer, List<ContactEntry>> children) {
		this.groups = groups;
		this.childrenMap = children;
	}

	/**
	 * Shared by both row kinds: group rows fill only contactItem and child rows fill only
	 * gridView.
	 */
	public static class ExpandableViewHolder {
		public ContactItemView contactItem;
		public TabGridView gridView;
	}
}
