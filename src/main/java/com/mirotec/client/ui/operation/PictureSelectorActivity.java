/*
 * Builds a gallery grid from MediaStore and tracks which image paths are checked. onCreate reads
 * the pre-checked list and the limits from the intent, fills the parallel paths and videos lists
 * through loadMedia, and then wires a code-built adapter over them. onItemClick either returns a
 * video at once or toggles an image in selected and redraws. The Done button returns selected as
 * it stands. Images come first, then videos, each group newest first by date added rather than one
 * merged timeline.
 */
package com.mirotec.client.ui.operation;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirotec.client.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picks pictures from the phone's gallery (MediaStore), newest first, pre-checked from
 * picture_select_list; at most 9 together with the select_size pictures already attached.
 * Unless select_type is 0 or a video is already attached (video_path set), videos are listed too;
 * tapping one returns it at once as video_path. Done returns RESULT_OK with picture_list.
 */
public class PictureSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private static final int MAX_PICTURES = 9;

	/**
	 * paths and videos are parallel lists: the entry at each index tells whether that path is a
	 * video, so both are always appended together.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<Boolean> videos = new ArrayList<Boolean>();
	/**
	 * Starts as the pre-checked paths and gains new picks; it is the list returned on Done.
	 */
	private ArrayList<String> selected;
	private int maxSelect;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		selected = intent.getStringArrayListExtra("picture_select_list");
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		// Pre-checked pictures are counted back in, because select_size already includes them. For
		// example, select_size 5 with 2 pre-checked gives 9 - 5 + 2 = 6, so 4 more can be added.
		maxSelect = MAX_PICTURES - intent.getIntExtra("select_size", 0) + selected.size();
		// select_type defaults to 1, so an absent extra lists videos unless video_path is set.
		boolean withVideos = intent.getIntExtra("select_type", 1) != 0 && intent.getStringExtra("video_path") == null;

		setTitleText("相册");
		setRightButtonText("完成");
		setRightButtonListener(this);

		loadMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED, false);
		if (withVideos) {
			loadMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DATE_ADDED, true);
		}

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return paths.size();
			}

			@Override
			public Object getItem(int position) {
				return paths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused. Child 0 is the image and child 1 the check box, and
				// the lines below depend on that order.
				FrameLayout cell = (FrameLayout) convertView;
				if (cell == null) {
					cell = new FrameLayout(PictureSelectorActivity.this);
					// A fixed 240 px row height that is not scaled for density.
					cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
					ImageView imageView = new ImageView(PictureSelectorActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					cell.addView(imageView, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					CheckBox checkBox = new CheckBox(PictureSelectorActivity.this);
					// Not clickable or focusable, so taps reach the grid's item click listener
					// instead of toggling the box directly.
					checkBox.setClickable(false);
					checkBox.setFocusable(false);
					cell.addView(checkBox, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
				}
				String path = paths.get(position);
				ImageLoader.getInstance().displayImage("file://" + path, (ImageView) cell.getChildAt(0));
				CheckBox checkBox = (CheckBox) cell.getChildAt(1);
				// Videos have no check box because tapping one returns it immediately.
				checkBox.setVisibility(videos.get(position) ? View.GONE : View.VISIBLE);
				checkBox.setChecked(selected.contains(path));
				return cell;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		setContentView(gridView);
	}

	private void loadMedia(Uri uri, String dataColumn, String dateColumn, boolean video) {
		// Only the file path column is read, and rows are sorted newest first by the given date
		// column.
		Cursor cursor = getContentResolver().query(uri, new String[] { dataColumn }, null, null, dateColumn + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Null paths are skipped, so paths never holds null and videos gains an entry only
			// alongside it.
			if (path != null) {
				paths.add(path);
				videos.add(video);
			}
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (videos.get(position)) {
			Intent data = new Intent();
			data.putExtra("video_path", path);
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// Unchecking is always allowed. Checking stops at maxSelect and shows a toast instead.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxSelect) {
			selected.add(path);
		} else {
			showToast("最多选择" + maxSelect + "张");
		}
		// Redraws every cell so the check boxes match selected.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		// Pre-checked entries are returned as well, even those not found in the gallery, because
		// only listed paths can be unchecked.
		data.putStringArrayListExtra("picture_list", selected);
		setResult(RESULT_OK, data);
		finish();
	}
}
