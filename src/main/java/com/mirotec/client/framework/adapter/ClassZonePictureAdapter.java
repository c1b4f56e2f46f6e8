/*
 * Displays a list of dated sections, each with an optional year header, a date label and a
 * non-scrolling grid of picture thumbnails. getView builds a GalleryPhotoAdapter over the row's
 * ClassZonePictureData thumbnails and wires a click listener that opens PictureBrowseActivity. The
 * picture list, album lists and gallery type come from setters rather than the constructor, and
 * the listener reads them only when a thumbnail is tapped. They therefore need to be set before
 * the user taps a picture, though not before the rows are bound.
 */
package com.mirotec.client.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirotec.client.framework.object.ClassZonePictureData;
import com.mirotec.client.framework.object.family.TreeAlbumInfo;
import com.mirotec.client.framework.object.teacher.ClassAlbumInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.widget.NoScrollGridView;
import com.mirotec.client.ui.widget.PictureThumbnail;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ClassZonePictureAdapter
 * @Description: Adapter for ClassZone Picture
 * 
 */
public class ClassZonePictureAdapter extends InflaterListAdapter {
	private List<ClassZonePictureData> zonePictures = null;
	private Context context;
	/**
	 * Selects which album list and from_type extra go into the browse intent: 2 and 1 each have a
	 * branch, and any other value sends neither.
	 */
	private int galleryType;
	private ArrayList<ClassAlbumInfo> albums = null;
	/**
	 * The complete picture list handed to the browser on every tap, regardless of which row was
	 * tapped.
	 */
	private ArrayList<PictureInfo> pictures = null;
	private ArrayList<TreeAlbumInfo> treeAlbums = null;

	@Override
	public Object getItem(int position) {
		return this.getPictureData(position);
	}

	public ClassZonePictureAdapter(Context context,
	      List<ClassZonePictureData> zonePictures) {
		super(context);
		this.zonePictures = zonePictures;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getView and getPictureData index the list
		// directly.
		return zonePictures == null ? 0 : zonePictures.size();
	}

	public ClassZonePictureData getPictureData(int position) {
		return this.zonePictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new AlbumViewHolder();
			convertView = inflater.inflate(
			      R.layout.hub_gallery_classzone_item, parent, false);
			viewHolder.yearView = (TextView) convertView
			      .findViewById(R.id.tvYear);
			viewHolder.dateView = (TextView) convertView
			      .findViewById(R.id.tvDate);
			viewHolder.gridView = (NoScrollGridView) convertView
			      .findViewById(R.id.nsGridView);
			viewHolder.yearLayout = (RelativeLayout) convertView
			      .findViewById(R.id.layoutYear);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AlbumViewHolder) convertView.getTag();
		}

		ClassZonePictureData currentData = zonePictures.get(position);
		viewHolder.dateView.setText(currentData.getShowTime());
		viewHolder.yearView.setText(currentData.getSubYear());

		// Views are recycled, so the year header must be set to VISIBLE or GONE on every bind or a
		// reused row would keep the previous row's state.
		if (currentData.isShowYear()) {
			viewHolder.yearLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.yearLayout.setVisibility(View.GONE);
		}

		final ArrayList<PictureThumbnail> galleryItems = currentData
		      .getGalleryListItem();
		// A fresh grid adapter is created on each bind, so the grid always shows the current row's
		// thumbnails even in a recycled view.
		GalleryPhotoAdapter adapter = new GalleryPhotoAdapter(context,
		      galleryItems);
		viewHolder.gridView.setAdapter(adapter);
		// The listener's position parameter shadows getView's position and refers to the tapped
		// cell within this row's grid.
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			      int position, long id) {
				Intent intent = new Intent(context,
				      PictureBrowseActivity.class);
				// The thumbnail's own position field, not the cell index, becomes the starting
				// index, so it must index into the shared pictures list.
				intent.putExtra("picture_default_pos",
				      galleryItems.get(position).position);
				intent.putExtra("picture_can_edit", 1);
				intent.putParcelableArrayListExtra(
				      "picture_info_list", pictures);
				// With galleryType 2 the intent carries from_type 3 and the class albums; with 1
				// it carries from_type 4 and the tree albums.
				if (galleryType == 2) {
					intent.putExtra("from_type", 3);
					intent.putParcelableArrayListExtra(
					      "picture_album_list",
					      albums);
				} else if (galleryType == 1) {
					intent.putExtra("from_type", 4);
					intent.putParcelableArrayListExtra(
					      "picture_album_list",
					      treeAlbums);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class AlbumViewHolder {
		TextView yearView;
		TextView dateView;
		GridView gridView;
		RelativeLayout yearLayout;
	}

	public void setAlbums(ArrayList<ClassAlbumInfo> albums) {
		this.albums = albums;
	}

	public void setPictures(ArrayList<PictureInfo> pictures) {
		this.pictures = pictures;
	}

	public void setTreeAlbums(ArrayList<TreeAlbumInfo> treeAlbums) {
		this.treeAlbums = treeAlbums;
	}

	public void setGalleryType(int galleryType) {
		this.galleryType = galleryType;
	}
	
}
