package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.mirotec.client.framework.object.family.TreeAlbumInfo;
import com.mirotec.client.framework.object.teacher.ClassAlbumInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Picture grid of an album from local data: the class album of target_id (album_type 2) or the
 * grow-tree album of child_id (album_count in the title). A tap opens PictureBrowseActivity at that picture.
 */
public class HubGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<String> smallUris = new ArrayList<String>();
	private ArrayList<String> bigUris = new ArrayList<String>();
	private ArrayList<Integer> pictureIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int albumCount = intent.getIntExtra("album_count", 0);
		setTitleText(albumCount > 0 ? "相册 (" + albumCount + ")" : "相册");
		if (intent.getIntExtra("album_type", 0) == 2) {
			for (ClassAlbumInfo album : getDataManager().getClassAlbums(intent.getIntExtra("target_id", -1))) {
				addPicture(album.getClassalbum_image_id());
			}
		} else {
			for (TreeAlbumInfo album : getDataManager().getTreeAlbums(intent.getIntExtra("child_id", 0))) {
				addPicture(album.getTreealbum_image_id());
			}
		}

		GridView gridView = new GridView(this);
		gridView.setNumColumns(3);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return smallUris.size();
			}

			@Override
			public Object getItem(int position) {
				return smallUris.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(HubGalleryActivity.this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 240));
				}
				ImageLoader.getInstance().displayImage(smallUris.get(position), imageView);
				return imageView;
			}
		});
		gridView.setOnItemClickListener(this);
		setContentView(gridView);
	}

	private void addPicture(int pictureId) {
		PictureInfo picture = getDataManager().getPicture(pictureId);
		if (picture != null) {
			pictureIds.add(picture.getPicture_id());
			smallUris.add(picture.getPicture_small_url());
			bigUris.add(picture.getPicture_big_url());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PictureBrowseActivity.class);
		intent.putExtra("picture_default_pos", position);
		intent.putStringArrayListExtra("picture_uri_list", bigUris);
		intent.putIntegerArrayListExtra("picture_id_list", pictureIds);
		startActivity(intent);
	}
}
