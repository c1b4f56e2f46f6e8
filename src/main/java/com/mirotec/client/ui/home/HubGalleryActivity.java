/*
 * Reads an album's rows from the data manager, resolves each row to its PictureInfo, and groups
 * the pictures into day entries for the adapter. showAlbum runs once from onCreate on cached data,
 * and again from onAlbumLoaded after a successful server load; each run rebuilds days in place.
 * galleryType and targetId are set in onCreate before anything else and decide which album is
 * read.
 */
package com.mirotec.client.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mirotec.client.framework.adapter.ClassZonePictureAdapter;
import com.mirotec.client.framework.object.AlbumData;
import com.mirotec.client.framework.object.ClassZonePictureData;
import com.mirotec.client.framework.object.family.TreeAlbumInfo;
import com.mirotec.client.framework.object.teacher.ClassAlbumInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.request.RequestSender;
import com.mirotec.client.network.voice.NetworkResponseListener;
import com.mirotec.client.ui.BaseActivity;
import com.mirotec.client.ui.widget.PictureThumbnail;

import java.util.ArrayList;

/**
 * The pictures of an album, newest first, in one row per day with the year shown where it
 * changes: the class album of target_id (album_type 2) or the grow-tree album of child_id
 * (album_count in the title). The cached album shows at once and again when the server's arrives
 * (command 1037). A tap opens PictureBrowseActivity at that picture.
 */
public class HubGalleryActivity extends BaseActivity implements NetworkResponseListener {

	private int galleryType;
	private int targetId;
	private ArrayList<ClassZonePictureData> days = new ArrayList<ClassZonePictureData>();
	private ClassZonePictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		int albumCount = intent.getIntExtra("album_count", 0);
		setTitleText(albumCount > 0 ? "相册 (" + albumCount + ")" : "相册");
		// Any album_type other than 2 is treated as 1, the grow-tree album, whose target comes
		// from child_id instead of target_id.
		galleryType = intent.getIntExtra("album_type", 0) == 2 ? 2 : 1;
		targetId = galleryType == 2 ? intent.getIntExtra("target_id", -1) : intent.getIntExtra("child_id", 0);

		ListView listView = new ListView(this);
		// The adapter keeps a reference to days, so showAlbum clears and refills that same list
		// instead of replacing it.
		adapter = new ClassZonePictureAdapter(this, days);
		adapter.setGalleryType(galleryType);
		listView.setAdapter(adapter);
		setContentView(listView);
		// Cached data shows before the request is sent, and the listener is registered before
		// loading starts.
		showAlbum();
		RequestSender.register(1037, this);
		RequestSender.loadAlbums(this, galleryType, targetId);
	}

	@Override
	public void onAlbumLoaded(int code, AlbumData data) {
		// A non-zero code keeps what is already on screen.
		if (code == 0) {
			showAlbum();
		}
	}

	private void showAlbum() {
		ArrayList<PictureInfo> pictures = new ArrayList<PictureInfo>();
		ArrayList<String> times = new ArrayList<String>();
		if (galleryType == 2) {
			ArrayList<ClassAlbumInfo> albums = getDataManager().getClassAlbums(targetId);
			adapter.setAlbums(albums);
			for (ClassAlbumInfo album : albums) {
				addPicture(pictures, times, album.getClassalbum_image_id(), album.getClassalbum_submit_time());
			}
		} else {
			ArrayList<TreeAlbumInfo> albums = getDataManager().getTreeAlbums(targetId);
			adapter.setTreeAlbums(albums);
			for (TreeAlbumInfo album : albums) {
				addPicture(pictures, times, album.getTreealbum_image_id(), album.getTreealbum_submiter_time());
			}
		}
		adapter.setPictures(pictures);

		days.clear();
		String lastDate = null;
		String lastYear = null;
		for (int i = 0; i < pictures.size(); i++) {
			// The day key is the part of the time before the first space. Example: a time of the
			// form YYYY-MM-DD hh:mm gives date YYYY-MM-DD, year YYYY and shown time MM-DD; a null
			// time gives an empty key.
			String date = times.get(i) == null ? "" : times.get(i).split(" ")[0];
			// A new day entry starts only when the date differs from the previous picture's, so
			// equal dates that are not adjacent produce separate entries.
			if (!date.equals(lastDate)) {
				String year = date.length() > 4 ? date.substring(0, 4) : date;
				ClassZonePictureData day = new ClassZonePictureData();
				day.setShowTime(date.length() > 5 ? date.substring(5) : date);
				day.setSubYear(year);
				// The year label shows only on the first day of each run of the same year.
				day.setShowYear(!year.equals(lastYear));
				day.setGalleryListItem(new ArrayList<PictureThumbnail>());
				days.add(day);
				lastDate = date;
				lastYear = year;
			}
			PictureThumbnail thumbnail = new PictureThumbnail();
			// position is the index into the pictures list passed to the adapter, which keeps each
			// thumbnail paired with its picture.
			thumbnail.position = i;
			thumbnail.url = pictures.get(i).getPicture_small_url();
			days.get(days.size() - 1).getGalleryListItem().add(thumbnail);
		}
		adapter.notifyDataSetChanged();
	}

	private void addPicture(ArrayList<PictureInfo> pictures, ArrayList<String> times, int pictureId, String time) {
		PictureInfo picture = getDataManager().getPicture(pictureId);
		// Rows whose picture is not found are skipped together with their time, so pictures and
		// times keep equal indexes.
		if (picture != null) {
			pictures.add(picture);
			times.add(time);
		}
	}
}
