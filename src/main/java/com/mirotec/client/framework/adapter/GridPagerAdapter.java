/*
 * Splits a flat list of names into pager pages of eight, and each page gets a GridView backed by
 * its own GridItemAdapter. The pager calls instantiateItem and destroyItem as pages come and go.
 * pageGrids maps each live page view to its grid adapter, so setViewData and setAllCheckable can
 * reach grids already on screen. Listeners are copied into a grid adapter only when its page is
 * built, so set them before pages appear. setViewData must run before getCount, because nameList
 * starts null.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.mirotec.client.teacher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridPagerAdapter extends PagerAdapter {
	private Context context = null;
	private List<String> nameList = null;
	private String groupName = null;
	private View.OnClickListener primaryClickListener = null;
	private View.OnClickListener secondaryClickListener = null;
	private View.OnClickListener tertiaryClickListener = null;
	private View.OnLongClickListener longClickListener = null;
	/**
	 * A boxed Boolean, so null can mean "never set". New pages then keep GridItemAdapter's own
	 * checkable default instead of being forced to false.
	 */
	private Boolean allCheckable = null;
	/**
	 * Keyed by the page root view, the same object that instantiateItem returns and destroyItem
	 * receives, so the two methods add and remove matching entries.
	 */
	private Map<View, GridItemAdapter> pageGrids = null;

	public GridPagerAdapter(Context context) {
		this.context = context;
		pageGrids = new HashMap<View, GridItemAdapter>();
	}

	public void setViewData(List<String> nameList, String groupName) {
		this.nameList = nameList;
		this.groupName = groupName;

		// Only the group name is pushed to grids that are already built. Their name sublists were
		// fixed when instantiateItem created them.
		for (GridItemAdapter gridAdapter : pageGrids.values()) {
			gridAdapter.setGroupName(this.groupName);
		}

		notifyDataSetChanged();
		Log.i("dev", "updateViewData nameList=" + this.nameList);
	}

	public void setAllCheckable(boolean checkable) {
		allCheckable = checkable;
		for (GridItemAdapter gridAdapter : pageGrids.values()) {
			gridAdapter.setCheckable(checkable);
		}
		notifyDataSetChanged();
	}

	public void setPrimaryClickListener(View.OnClickListener l) {
		primaryClickListener = l;
	}

	public void setSecondaryClickListener(View.OnClickListener l) {
		secondaryClickListener = l;
	}

	public void setTertiaryClickListener(View.OnClickListener l) {
		tertiaryClickListener = l;
	}

	public void setLongClickListener(View.OnLongClickListener l) {
		longClickListener = l;
	}

	@Override
	public int getCount() {
		Log.i("dev", "updateViewData nameList=" + nameList);
		// Rounds up to whole pages. For example, 17 names give 17/8 = 2 plus 1 for the remainder,
		// so 3 pages; 16 names give exactly 2, and 0 names give 0.
		int gridCount = nameList.size() / 8 + (nameList.size() % 8 == 0 ? 0 : 1);
		return gridCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View gridLayout = LayoutInflater.from(context).inflate(
				R.layout.subject_gridview, null);
		GridView grid = (GridView) gridLayout.findViewById(R.id.gridview);
		List<String> pageNameList = new ArrayList<String>();
		// Page p takes indices p*8 through p*8+7 and stops at the list end. For example, page 2 of
		// 17 names gets only index 16.
		for (int i = position * 8, count = 0; i < nameList.size() && count < 8; i++, count++) {
			pageNameList.add(nameList.get(i));
		}
		Log.i("dev", "nameList=" + pageNameList);
		GridItemAdapter gridAdapter = new GridItemAdapter(context);
		gridAdapter.setPrimaryClickListener(primaryClickListener);
		gridAdapter.setSecondaryClickListener(secondaryClickListener);
		gridAdapter.setTertiaryClickListener(tertiaryClickListener);
		gridAdapter.setLongClickListener(longClickListener);
		gridAdapter.setViewData(pageNameList, groupName);
		gridAdapter.setPageIndex(position);
		// The checkable flag is applied only after setAllCheckable has been called at least once.
		if (allCheckable != null) {
			gridAdapter.setCheckable(allCheckable);
		}

		grid.setAdapter(gridAdapter);
		container.addView(gridLayout);

		// Registering the page here lets later setViewData or setAllCheckable calls update it
		// while it is alive.
		pageGrids.put(gridLayout, gridAdapter);

		// The layout view itself is the page key object, which is why isViewFromObject can compare
		// by identity.
		return gridLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The mapping is dropped so a destroyed page no longer receives group-name or checkable
		// updates.
		pageGrids.remove((View) object);
	}
}
