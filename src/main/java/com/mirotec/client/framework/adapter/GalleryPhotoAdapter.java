/*
 * Shows the thumbnails of one date as grid cells. Each cell is an ImageView that fills its column
 * width at a fixed height, and the shared loader fetches the image from the thumbnail's url.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirotec.client.ui.widget.PictureThumbnail;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Square thumbnail cells of one gallery date.
 */
public class GalleryPhotoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PictureThumbnail> thumbnails;

	public GalleryPhotoAdapter(Context context, ArrayList<PictureThumbnail> thumbnails) {
		this.context = context;
		this.thumbnails = thumbnails;
	}

	@Override
	public int getCount() {
		return thumbnails == null ? 0 : thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled ImageViews keep the layout set when they were created, so only the image is
		// changed.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			// 80 dp in pixels fixes the height; the width is MATCH_PARENT, so it is taken from the
			// grid cell.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
					context.getResources().getDisplayMetrics());
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		}
		ImageLoader.getInstance().displayImage(thumbnails.get(position).url, imageView);
		return imageView;
	}
}
