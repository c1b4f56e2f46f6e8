/*
 * Backs a picture grid for composing a post: it holds the list of picture uris, decides whether a
 * trailing add cell exists, and builds each cell anew in getView. Callers add or remove pictures
 * and toggle editing; the shared listener tells the buttons apart by view id and, for delete, by
 * the position tag. Only removePicture and setEditable redraw by themselves.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of picture uris. While editable every picture has a delete button (id delete_btn, tag =
 * its position) and, below the limit of 9, an add cell follows the pictures: with addMode 2 it
 * has the id share_add_image, otherwise share_photo_galary. Both report to the click listener.
 * The picture index is a counter the callers use to name new picture files.
 */
public class ImageGridAdapter extends BaseAdapter {

	private static final int MAX_PICTURES = 9;

	private Context context;
	private View.OnClickListener clickListener;
	private int addMode;
	private boolean editable = false;
	/**
	 * Never changed by the adapter itself; it only stores what callers set.
	 */
	private int pictureIndex = 0;
	private ArrayList<String> pictures = new ArrayList<String>();

	public ImageGridAdapter(Context context, View.OnClickListener clickListener, int addMode) {
		this.context = context;
		this.clickListener = clickListener;
		this.addMode = addMode;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	public void setPictureIndex(int index) {
		pictureIndex = index;
	}

	public int getPictureIndex() {
		return pictureIndex;
	}

	public void setPictures(ArrayList<String> uris) {
		// Copies the given list, so later changes to the caller's list do not reach the adapter;
		// no redraw follows.
		pictures = new ArrayList<String>(uris);
	}

	public void addPicture(String uri) {
		// No redraw here; the caller calls notifyDataSetChanged.
		pictures.add(uri);
	}

	public void removePicture(int position) {
		// Out-of-range positions are ignored without a redraw.
		if (position >= 0 && position < pictures.size()) {
			pictures.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * The add cell has no picture and gives "".
	 */
	public String getPicturePath(int position) {
		return position < pictures.size() ? pictures.get(position) : "";
	}

	public ArrayList<String> getPictureUris() {
		// Returns the adapter's own list, so changes made to it change the grid.
		return pictures;
	}

	private boolean hasAddCell() {
		// With 3 pictures while editable this is true and the grid has 4 cells; with 9 pictures it
		// is false and the add cell goes away.
		return editable && pictures.size() < MAX_PICTURES;
	}

	@Override
	public int getCount() {
		return pictures.size() + (hasAddCell() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return getPicturePath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = dp(80);
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		// Any position at or past the picture count is the add cell, which only exists while
		// hasAddCell is true.
		if (position >= pictures.size()) {
			TextView add = new TextView(context);
			add.setId(addMode == 2 ? R.id.share_add_image : R.id.share_photo_galary);
			add.setText("+");
			add.setGravity(Gravity.CENTER);
			add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
			add.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			add.setOnClickListener(clickListener);
			cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return cell;
		}
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(pictures.get(position), image);
		cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (editable) {
			TextView delete = new TextView(context);
			delete.setId(R.id.delete_btn);
			// The tag is the position at bind time; after a removal, the redraw rebinds every
			// later picture with its new, lower position.
			delete.setTag(position);
			delete.setText("\u00d7");
			delete.setGravity(Gravity.CENTER);
			delete.setTextColor(Color.WHITE);
			delete.setBackgroundColor(Color.argb(160, 0, 0, 0));
			delete.setOnClickListener(clickListener);
			cell.addView(delete, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
		}
		return cell;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
