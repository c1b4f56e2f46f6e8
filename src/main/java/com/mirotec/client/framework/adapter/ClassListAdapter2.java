/*
 * Shows a list of class names with optional check boxes and keeps a list of selected row positions
 * beside the names. Callers toggle, clear or select all, and getView reads the selection back when
 * drawing each row. Because selection is by index, replacing the names through setClassNames keeps
 * the old positions selected.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mirotec.client.teacher.R;

import java.util.ArrayList;

/**
 * Lists class names with a check box shown while checkable. Selection is tracked by row position.
 */
public class ClassListAdapter2 extends BaseAdapter {

	private Context context = null;
	private ArrayList<String> classNames = new ArrayList<String>();
	private ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	private boolean checkable = false;

	public ClassListAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return classNames.size();
	}

	@Override
	public Object getItem(int position) {
		return classNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder stored as the view's tag saves the findViewById lookups when a row is
		// recycled.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_class_operation_class_item, parent, false);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.class_list_check_box);
			holder.nameView = (TextView) convertView.findViewById(R.id.class_list_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameView.setText(classNames.get(position));
		// Visibility and checked state are set on every bind, since a recycled row may carry
		// another row's state.
		holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(isSelected(position));

		return convertView;
	}

	public void setClassNames(ArrayList<String> names) {
		classNames = names;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void toggleSelection(int position) {
		if (selectedPositions.contains(position)) {
			// The cast selects remove(Object), which deletes the value, whereas remove(int) would
			// delete by index. Example: with [5, 2], toggling 2 leaves [5].
			selectedPositions.remove((Integer) position);
		} else {
			selectedPositions.add((Integer) position);
		}
	}

	/**
	 * Unlike selectAll, this method and toggleSelection do not call notifyDataSetChanged, so the
	 * caller must refresh the list.
	 */
	public void clearSelection() {
		selectedPositions.clear();
	}

	public boolean isSelected(int position) {
		return selectedPositions.contains(position);
	}

	public int getSelectedCount() {
		return selectedPositions.size();
	}

	public ArrayList<Integer> getSelectedPositions() {
		// Returns the live list, so changes made by the caller alter the adapter's selection.
		return selectedPositions;
	}

	public void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			if (!selectedPositions.contains(i)) {
				selectedPositions.add(i);
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		CheckBox checkBox;
		TextView nameView;
	}
}
