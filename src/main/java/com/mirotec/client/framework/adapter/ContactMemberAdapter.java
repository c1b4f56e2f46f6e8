/*
 * Displays a contact list with a letter header shown above the first entry of each section, and
 * implements SectionIndexer so that sections map to positions. A section is identified by the
 * character code of an item's sort letter rather than by a section object. viewMode decides per
 * row whether the gender icon or the duty text is shown, and whether the header shows the group
 * label instead of the letter. Photos load asynchronously through ImageLoader using shared display
 * options.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.ContactListFragment2;
import com.mirotec.client.ui.widget.ContactItem2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Locale;

/**
 * @ClassName: ContactMemberAdapter
 * @Description: Sectioned contact member list adapter
 * 
 */
public class ContactMemberAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<ContactItem2> items = null;
	/**
	 * Recognised values are 100 to 103, and any other value leaves the gender and duty views
	 * exactly as they were last set.
	 */
	private int viewMode = 100;
	private DisplayImageOptions displayOptions;

	/** Initialize */
	public ContactMemberAdapter(Context context, List<ContactItem2> items, int viewMode) {
		this.context = context;
		this.items = items;
		this.viewMode = viewMode;
		/** Photo Show Option */
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.headbg)
		      .showImageForEmptyUri(R.drawable.headbg).showImageOnFail(R.drawable.headbg).cacheInMemory(true)
		      .cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(1000)).build();
	}

	/**
	 * @Description: Update Contact Base to show
	 * @return: void
	 */
	public void updateData(List<ContactItem2> newItems){
		// The constructor's context must be a ContactListFragment2, because this method casts it
		// to refresh the catalog before notifying the list.
		items = newItems;
		((ContactListFragment2) context).refreshCatalog();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		ContactItem2 contactItem = items.get(position);
		if (convertView == null) {
			holder = new ContactViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_contact_member_item, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
			holder.photoView = (ImageView) convertView.findViewById(R.id.contact_photo);
			holder.genderView = (ImageView) convertView.findViewById(R.id.contact_gender);
			holder.dutyView = (TextView) convertView.findViewById(R.id.contact_duty);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		/** Get current section */
		int catalog = getSectionForPosition(position);
		/** when current position match the section, it will show the catalog */
		if (position == getPositionForSection(catalog)) {
			// For example, with sort letters A, A, B: row 1 has section 65, whose first position
			// is 0, so its header is hidden, while row 2 (section 66) is the first B and shows
			// one. A letter's header appears only at its first occurrence, so items need to be
			// grouped by letter.
			holder.catalogView.setVisibility(View.VISIBLE);
			holder.catalogView.setText(contactItem.getSortLetter());
			// In mode 103 the header text is replaced by the group label while the section is
			// still determined by the sort letter.
			switch (viewMode) {
			case 103:
				holder.catalogView.setText(contactItem.getGroupLabel());
				break;
			default:
				break;
			}
		} else {
			holder.catalogView.setVisibility(View.GONE);
		}

		switch (viewMode) {
		case 100:
			holder.genderView.setVisibility(View.GONE);
			holder.dutyView.setVisibility(View.GONE);
			break;
		case 101:
			holder.genderView.setVisibility(View.VISIBLE);
			holder.dutyView.setVisibility(View.GONE);
			// Sex 1 and 0 pick an icon, and other values keep whatever background the recycled
			// view already had.
			if (contactItem.getSex() == 1) {
				holder.genderView.setBackgroundResource(R.drawable.gender_female);
			} else if (contactItem.getSex() == 0) {
				holder.genderView.setBackgroundResource(R.drawable.gender_male);
			}
			break;
		case 102:
			holder.dutyView.setVisibility(View.VISIBLE);
			holder.genderView.setVisibility(View.GONE);
			holder.dutyView.setText(contactItem.getDuty());
			break;
		case 103:
			holder.genderView.setVisibility(View.GONE);
			holder.dutyView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// headbg stands in while the image loads and when the URI is empty or loading fails.
		// Images are cached in memory and on disk and drawn with a corner radius of 1000 px.
		ImageLoader.getInstance().displayImage(contactItem.getLogo(), holder.photoView, displayOptions, null);
		holder.titleView.setText(items.get(position).getName());

		return convertView;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Requires a non-empty sort letter; the section value is the raw first character, with no
		// case change.
		return items.get(position).getSortLetter().charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		// A linear scan that is run once for each bound row, and it compares against the
		// upper-cased first character.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = items.get(i).getSortLetter().toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		// Returned when no item falls in the section, and no row position ever equals it.
		return -1;
	}

	@Override
	public Object[] getSections() {
		// No section objects are provided; callers use character codes directly.
		return null;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	
	final static class ContactViewHolder {
		TextView titleView;
		TextView catalogView;
		TextView dutyView;
		ImageView photoView;
		ImageView genderView;
	}
}
