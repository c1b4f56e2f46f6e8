/*
 * Lays pictures out in pager pages of three cells each. A cell index runs across pages, page p
 * holding indexes 3p to 3p+2, and indexes past the last cell get an empty View so every page keeps
 * three equal columns. uris and paths are parallel lists copied in by setViewData: the uri loads
 * the image and the path serves as the tag. The add cell sits at index uris.size(), and setting
 * data or the checkable flag redraws every page.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of three picture cells. With setViewData (homework pictures) the last cell is the "add"
 * cell, which reports the primary listener; while checkable each picture shows a delete mark
 * that reports the secondary listener with the picture's path as tag, and a long press reports
 * the long click listener.
 */
public class PictureGridAdapter extends PagerAdapter {

	private static final int CELLS_PER_PAGE = 3;

	private Activity activity;
	private List<String> uris = new ArrayList<String>();
	/**
	 * Must have at least as many entries as uris, since both are read with the same index.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Stays false until setViewData runs; once true, nothing here sets it back.
	 */
	private boolean addCell = false;
	private boolean checkable = false;
	private View.OnClickListener primaryClickListener = null;
	private View.OnClickListener secondaryClickListener = null;
	private View.OnLongClickListener longClickListener = null;

	public PictureGridAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setViewData(List<String> uris, List<String> paths) {
		this.uris = new ArrayList<String>(uris);
		this.paths = new ArrayList<String>(paths);
		this.addCell = true;
		notifyDataSetChanged();
	}


	public void setAllCheckable(boolean checkable) {
		this.checkable = checkable;
		notifyDataSetChanged();
	}

	public void setPrimaryClickListener(View.OnClickListener l) {
		primaryClickListener = l;
	}

	public void setSecondaryClickListener(View.OnClickListener l) {
		secondaryClickListener = l;
	}

	public void setLongClickListener(View.OnLongClickListener l) {
		longClickListener = l;
	}

	private int getCellCount() {
		return uris.size() + (addCell ? 1 : 0);
	}

	@Override
	public int getCount() {
		int cells = getCellCount();
		// Rounds up to whole pages: 4 pictures plus the add cell make 5 cells, so 5 / 3 = 1, plus
		// 1 for the remainder, gives 2 pages.
		return cells / CELLS_PER_PAGE + (cells % CELLS_PER_PAGE == 0 ? 0 : 1);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild all pages on notifyDataSetChanged, so new data and
		// the delete marks appear at once.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.HORIZONTAL);
		int margin = dp(4);
		// For page 1 this covers indexes 3 to 5; with 5 cells, index 5 becomes a blank filler.
		for (int i = position * CELLS_PER_PAGE; i < (position + 1) * CELLS_PER_PAGE; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.setMargins(margin, margin, margin, margin);
			View cell = i < getCellCount() ? createCell(i) : new View(activity);
			page.addView(cell, params);
		}
		container.addView(page);
		return page;
	}

	private View createCell(final int index) {
		FrameLayout cell = new FrameLayout(activity);
		// index equals uris.size() only when addCell is true, because otherwise no cell has that
		// index.
		if (index == uris.size()) {
			TextView add = new TextView(activity);
			add.setText("+");
			add.setGravity(Gravity.CENTER);
			add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			add.setBackgroundColor(Color.rgb(0xee, 0xee, 0xee));
			add.setOnClickListener(primaryClickListener);
			cell.addView(add, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return cell;
		}
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The path tag lets the long click listener tell which picture was pressed.
		image.setTag(paths.get(index));
		ImageLoader.getInstance().displayImage(uris.get(index), image);
		image.setOnLongClickListener(longClickListener);
		cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (checkable) {
			TextView delete = new TextView(activity);
			delete.setText("\u00d7");
			delete.setGravity(Gravity.CENTER);
			delete.setTextColor(Color.WHITE);
			delete.setBackgroundColor(Color.argb(160, 0, 0, 0));
			// The same path is used as the tag, so the secondary listener gets the path rather
			// than the index.
			delete.setTag(paths.get(index));
			delete.setOnClickListener(secondaryClickListener);
			cell.addView(delete, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.RIGHT));
		}
		return cell;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				activity.getResources().getDisplayMetrics());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view that instantiateItem added and returned.
		container.removeView((View) object);
	}
}
