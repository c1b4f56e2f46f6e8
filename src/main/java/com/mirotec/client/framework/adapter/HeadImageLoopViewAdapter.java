/*
 * Feeds a looping banner pager: each page is an ImageView created on demand, loaded asynchronously
 * from the item's icon address, and removed again when the pager drops it. The item list is kept
 * by reference and replaced through setItems, which redraws every page.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.object.ApplicationBoxGridViewItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vendor.jude.rollviewpager.RollPagerView;

import java.util.List;

/**
 * Banner pages of the application box: one image per item; a tap on an item with a web address
 * opens it.
 */
public class HeadImageLoopViewAdapter extends PagerAdapter {

	private Activity activity;
	private List<ApplicationBoxGridViewItem> items;

	public HeadImageLoopViewAdapter(Activity activity, RollPagerView pagerView,
			List<ApplicationBoxGridViewItem> items) {
		this.activity = activity;
		this.items = items;
	}

	public void setItems(List<ApplicationBoxGridViewItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
		// setItems shows the new images.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is also the key object returned by instantiateItem.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ApplicationBoxGridViewItem item = items.get(position);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(item.getIcon(), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uri is checked at tap time, so a tap on an item whose uri fails the check
				// does nothing.
				if (EdugateUtils.isHttpUrl(item.getUri())) {
					EdugateUtils.openWebPage(activity, item.getName(), item.getUri());
				}
			}
		});
		container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
