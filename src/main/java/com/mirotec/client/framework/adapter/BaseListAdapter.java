/*
 * Binds a list of contact entries into reusable rows and forwards icon and check clicks to one
 * optional listener. getView recycles the row layout and hands the entry to bindRow, which
 * subclasses override to add fields before or after the shared binding. Items and listener are set
 * after construction; until setItems runs, the list is null and getCount reports zero.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.widget.ContactEntry;
import com.mirotec.client.ui.widget.ContactItemView;
import com.mirotec.client.ui.widget.ContactTag;

import java.util.ArrayList;

/**
 * Rows are ContactItemViews. The chat icon reports onHeaderClick, the call icon onFooterClick and a
 * check toggle onViewAttached; each of those views carries a ContactTag with the row position.
 */
public class BaseListAdapter<T extends ContactEntry> extends BaseAdapter {

	/**
	 * The click callbacks receive the clicked view; its tag is the ContactTag set in bindRow.
	 */
	public interface BlacklistListener {
		void onAddedToBlacklist(int result, int entryId);

		void onRemovedFromBlacklist(int result, int entryId);

		void onViewAttached(View view);

		void onHeaderClick(View v);

		void onFooterClick(View v);

		void onExtraClick(View v);
	}

	protected Context context;

	protected LayoutInflater inflater;

	protected ArrayList<T> items;

	protected BlacklistListener listener;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItems(ArrayList<T> items) {
		this.items = items;
	}

	public void setBlacklistListener(BlacklistListener listener) {
		this.listener = listener;
	}

	public T getEntry(int position) {
		return items.get(position);
	}

	/**
	 * Returns the first index whose section starts with letter, or -1. Example: sections A, A, B
	 * with letter B give 2.
	 */
	public int getPositionForLetter(char letter) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				String sortLetter = items.get(i).getSection();
				if (sortLetter != null && sortLetter.length() > 0 && sortLetter.charAt(0) == letter) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_base_item, parent, false);
		}
		// The row widget is looked up on each call, whether the view was inflated or recycled.
		ContactItemView row = (ContactItemView) convertView.findViewById(R.id.contact_item);
		bindRow(row, getEntry(position), position);
		return convertView;
	}

	protected void bindRow(ContactItemView row, final T entry, int position) {
		String section = entry.getSection();
		// A header shows only on the first row of a run of equal sections. Example: sections A, A,
		// B give headers at 0 and 2. A null section always counts as first.
		boolean firstOfSection = position == 0 || section == null
				|| !section.equals(getEntry(position - 1).getSection());
		row.setCategory(section);
		row.setCategoryVisible(entry.isShowSection() && firstOfSection);
		row.setIndicatorType(entry.getViewType());
		row.setContactPhoto(entry.getLogo());
		row.setNameExtra(entry.getName(), entry.getExtraText());
		row.setCheckMode(entry.isChecked());

		// One tag object is shared by the check box and both icons, so each reports the same
		// position.
		ContactTag tag = new ContactTag(position);
		row.setCheckTag(tag);
		row.setChatIconTag(tag);
		row.setCallIconTag(tag);
		row.setCheckListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry's flag is flipped before the listener runs, so the listener sees the
				// new state; the row itself is not redrawn here.
				entry.setChecked(!entry.isChecked());
				if (listener != null) {
					listener.onViewAttached(v);
				}
			}
		});
		row.setChatIconListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onHeaderClick(v);
				}
			}
		});
		row.setCallIconListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onFooterClick(v);
				}
			}
		});
	}
}
