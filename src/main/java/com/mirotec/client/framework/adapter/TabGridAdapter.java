/*
 * Shows contacts in a grid, each cell with a network image and a name. A checkbox and a rating bar
 * are shown or hidden together for all cells by two flags. A ViewHolder caches each cell's child
 * views. Every header image reports clicks to one shared listener, with the cell position as its
 * tag. The setters do not refresh the grid, so callers call notifyDataSetChanged after changing
 * them.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.NetworkImageView;

import java.util.List;

public class TabGridAdapter extends BaseContextAdapter {

	private List<ContactEntry> tabItems;
	private View.OnClickListener clickListener = null;
	private boolean checkVisible = false;
	private boolean ratingVisible = false;
	
	public TabGridAdapter(Context app) {
		super(app);
	}
	
	public void setTabItems(List<ContactEntry> items) {
		tabItems = items;
	}
	
	public void setItemClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}
	
	public void setCheckVisible(boolean visible) {
		checkVisible = visible;
	}
	
	public void setRatingVisible(boolean visible) {
		ratingVisible = visible;
	}
	
	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return tabItems == null ? 0 : tabItems.size();
	}

	@Override
	public Object getItem(int position) {
		return tabItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The entry is fetched before the view is prepared, because it is bound to both new and
		// reused cells.
		ContactEntry contact = (ContactEntry) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_gird_item, parent, false);
			holder = new ViewHolder();
			holder.headerView = (NetworkImageView) convertView.findViewById(R.id.header);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
			convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
		}
		holder.headerView.setImagePath(contact.getLogo());
		// The listener and the position tag are set again on every bind, so a recycled cell
		// reports its current position.
		holder.headerView.setOnClickListener(clickListener);
		holder.headerView.setTag(position);
		holder.nameView.setText(contact.getName());
		// Only the checkbox's visibility is set here; its checked state is not bound from the
		// entry.
		if (checkVisible) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the checkbox takes no space when hidden; the rating
			// bar below behaves the same way.
			holder.checkBox.setVisibility(View.GONE);
		}
		if (ratingVisible) {
			holder.ratingBar.setVisibility(View.VISIBLE);
		} else {
			holder.ratingBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public NetworkImageView headerView;
		public TextView nameView;
		public CheckBox checkBox;
		public RatingBar ratingBar;
	}

}
