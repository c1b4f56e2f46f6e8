/*
 * Takes one URI per picture from whichever list extra is present and pages through them with a
 * ViewPager whose pages are plain ImageViews loaded by ImageLoader. onPageSelected keeps current
 * and the index label in step. In select mode, a checkbox adds or removes the current picture's
 * local path in selected, and the right button returns that list. Paths are compared after the
 * file scheme is stripped, so a file URI and its plain path count as the same picture.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.ui.BaseActivity2;
import com.mirotec.client.ui.object.PictureBrowseItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures, swiped one at a time, starting at picture_default_pos. The pictures come
 * from picture_browse_list, picture_uri_list or picture_info_list. In picture_browse_mode 1 each
 * picture can be checked; Done returns RESULT_OK with the checked local paths as picture_list,
 * starting from picture_select_list.
 */
public class PictureBrowseActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private static final String FILE_SCHEME = "file://";

	private ArrayList<String> uris = new ArrayList<String>();
	private ArrayList<String> selected;
	private boolean selectMode;
	private TextView indexView;
	private CheckBox checkBox;
	private int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ArrayList<PictureBrowseItem> browseItems = intent.getParcelableArrayListExtra("picture_browse_list");
		ArrayList<String> uriList = intent.getStringArrayListExtra("picture_uri_list");
		ArrayList<PictureInfo> infoList = intent.getParcelableArrayListExtra("picture_info_list");
		// Only the first non-null source is used, in the order browse items, URIs, picture infos;
		// when none is present, the pager has no pages.
		if (browseItems != null) {
			for (PictureBrowseItem item : browseItems) {
				uris.add(item.getPicturePath());
			}
		} else if (uriList != null) {
			uris.addAll(uriList);
		} else if (infoList != null) {
			for (PictureInfo info : infoList) {
				uris.add(info.getPicture_big_url());
			}
		}
		selectMode = intent.getIntExtra("picture_browse_mode", 0) == 1;
		// The caller's initial selections are extended or reduced in place, and the same list is
		// returned on Done.
		selected = intent.getStringArrayListExtra("picture_select_list");
		if (selected == null) {
			selected = new ArrayList<String>();
		}

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(0xff000000);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return uris.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// Pages are created on demand and removed in destroyItem, so the pager holds only the
			// views it needs around the current page.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(PictureBrowseActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(uris.get(position), imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(this);
		// Weight 1 with zero height lets the pager take all the height left over after the index
		// label and checkbox.
		content.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		indexView = new TextView(this);
		indexView.setTextColor(0xffffffff);
		indexView.setPadding(24, 16, 24, 16);
		content.addView(indexView);
		if (selectMode) {
			checkBox = new CheckBox(this);
			checkBox.setTextColor(0xffffffff);
			checkBox.setText("选择");
			checkBox.setOnClickListener(this);
			content.addView(checkBox);
			setRightButtonText("完成");
			setRightButtonListener(this);
		}
		setContentView(content);

		// Clamps the start position into range. Example: 7 with 5 pictures gives 4; with no
		// pictures, min gives -1 and max raises it to 0.
		current = Math.max(0, Math.min(intent.getIntExtra("picture_default_pos", 0), uris.size() - 1));
		pager.setCurrentItem(current);
		// Called directly so the label and checkbox show the start page's state without waiting
		// for a page change.
		onPageSelected(current);
	}

	private String localPath(String uri) {
		return (uri != null && uri.startsWith(FILE_SCHEME)) ? uri.substring(FILE_SCHEME.length()) : uri;
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		indexView.setText(uris.isEmpty() ? "0/0" : (position + 1) + "/" + uris.size());
		if (checkBox != null && !uris.isEmpty()) {
			checkBox.setChecked(selected.contains(localPath(uris.get(position))));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (v == checkBox) {
			if (uris.isEmpty()) {
				return;
			}
			String path = localPath(uris.get(current));
			// The checkbox has already toggled when the click arrives, so isChecked is the new
			// state; the contains check keeps duplicates out.
			if (checkBox.isChecked()) {
				if (!selected.contains(path)) {
					selected.add(path);
				}
			} else {
				selected.remove(path);
			}
		} else {
			// Any other click is the right button, which exists only in select mode.
			Intent data = new Intent();
			data.putStringArrayListExtra("picture_list", selected);
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
