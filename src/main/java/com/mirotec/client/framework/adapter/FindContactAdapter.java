/*
 * Lists contacts in an ungrouped flat list, showing a catalog header only where an entry's catalog
 * differs from the entry before it. Each row shows the title and a rounded photo loaded
 * asynchronously by ImageLoader. Entries are FindContactItem records held in the list passed to
 * the constructor, and positions map to them directly.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class FindContactAdapter extends BaseAdapter {

	/**
	 * Order matters: headers depend on neighbouring entries, so entries sharing a catalog must be
	 * adjacent to share one header.
	 */
	private ArrayList<FindContactItem> items = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	private DisplayImageOptions displayOptions;

	@Override
	public Object getItem(int position) {
		return this.getEntry(position);
	}

	public FindContactAdapter(Context context, ArrayList<FindContactItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		/** Photo Show Option */
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.headbg)
				.showImageForEmptyUri(R.drawable.headbg)
				.showImageOnFail(R.drawable.headbg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(200)).build();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	/**
	 * Negative positions give an empty string, so row 0 is compared against a placeholder instead
	 * of indexing position -1.
	 */
	private String getCatalogAt(int position) {
		return position < 0 ? "" : this.getEntry(position).catalog;
	}

	public FindContactItem getEntry(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindContactViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FindContactViewHolder();
			convertView = this.inflater.inflate(R.layout.find_contact_list_item,
					parent, false);
			viewHolder.catalogView = (TextView) convertView
					.findViewById(R.id.find_contact_item_catalog);
			viewHolder.photoView = (ImageView) convertView
					.findViewById(R.id.find_contact_item_photo);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.find_contact_item_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FindContactViewHolder) convertView.getTag();
		}

		FindContactItem entry = this.getEntry(position);
		// For example, catalogs A, A, B give headers on rows 0 and 2 only. A null catalog on the
		// current entry would throw here.
		if (entry.catalog.equals(this.getCatalogAt(position - 1))) {
			viewHolder.catalogView.setVisibility(View.GONE);
		} else {
			viewHolder.catalogView.setVisibility(View.VISIBLE);
			viewHolder.catalogView.setText(entry.catalog);
		}
		viewHolder.titleView.setText(entry.title);

		// headbg is used while loading and for an empty URI or a failed load, with a corner radius
		// of 200 px.
		ImageLoader.getInstance().displayImage(entry.photo,
				viewHolder.photoView, displayOptions, null);
		return convertView;
	}

	private class FindContactViewHolder {
		public TextView catalogView;
		public ImageView photoView;
		public TextView titleView;
	}

	/**
	 * A plain data record whose catalog, photo URI and title are read directly by getView.
	 */
	public static class FindContactItem {
		public String catalog;
		public String photo;
		public String title;
	}

}
