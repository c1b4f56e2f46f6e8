/*
 * Shows one head image per favourite in a grid. Each cell is built as a fixed-size square
 * ImageView, and the head address is passed to the shared image loader.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirotec.client.framework.object.FavoriteInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Head images of the users who liked a record, one grid cell each. The list passed in is kept.
 */
public class FavoriteAdapter extends BaseAdapter {

	private Context context;
	private List<FavoriteInfo> favorites;

	public FavoriteAdapter(Context context, List<FavoriteInfo> favorites) {
		this.context = context;
		this.favorites = favorites;
	}

	@Override
	public int getCount() {
		return favorites == null ? 0 : favorites.size();
	}

	@Override
	public Object getItem(int position) {
		return favorites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView headView;
		// Any view that is an ImageView is reused as is, keeping the size and scale set when it
		// was made.
		if (convertView instanceof ImageView) {
			headView = (ImageView) convertView;
		} else {
			// 32 dp is converted to pixels for the screen density, for example 64 px at density
			// 2.0.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
					context.getResources().getDisplayMetrics());
			headView = new ImageView(context);
			headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			headView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// The image loader fills the view; the adapter only supplies the address from getHead.
		ImageLoader.getInstance().displayImage(favorites.get(position).getHead(), headView);
		return headView;
	}
}
