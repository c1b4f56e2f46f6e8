/*
 * Shows PictureInfo thumbnails in a grid with rounded corners and opens a picture browser when one
 * is tapped. getView chooses the small or middle image URL from the save-data setting and the
 * network type. It also stores each picture as the tag of its image view. onClick reads that tag
 * back, builds parallel URL and id lists for every picture plus the tapped index, and starts
 * PictureBrowseActivity. An optional PictureDetail set through setDetailInfo adds comment,
 * submitter and time extras.
 */
package com.mirotec.client.framework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.home.PictureBrowseActivity;
import com.mirotec.client.ui.widget.PictureDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter2 extends BaseAdapter implements View.OnClickListener {

	/**
	 * Starts as an empty list, so getCount works before setPictures is called.
	 */
	private List<PictureInfo> pictures = new ArrayList<PictureInfo>();
	private Activity activity;
	private Fragment fragment;
	private PictureDetail detailInfo;
	/**
	 * This instance is not what getView uses; getView calls ImageLoader.getInstance() directly.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	
	public PictureGridAdapter2(Activity activity, Fragment fragment) {
		
		this.activity = activity;
		this.fragment = fragment;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loader_background_rect)
				.showImageForEmptyUri(R.drawable.image_loader_background_rect)
				.showImageOnFail(R.drawable.image_loader_background_rect)
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
	}
	
	public void setPictures(List<PictureInfo> infos) {
		// The caller's list is kept by reference rather than copied, and the grid is told to
		// redraw.
		pictures = infos;
		notifyDataSetChanged();
	}

	public void setDetailInfo(PictureDetail detail) {
		detailInfo = detail;
	}
	
	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return getPicture(position);
	}

	public PictureInfo getPicture(int position) {
		return pictures.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.tree_house_image_grid_item, parent, false);
			holder = new ViewHolder();
			holder.position = position;
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.tree_house_image_grid_image);
			holder.unsendText = (TextView) convertView
					.findViewById(R.id.tree_house_unsend_text);
			// The adapter itself is the click listener and is attached once, when the view is
			// inflated. On reuse, only the tag is swapped.
			holder.imageView.setOnClickListener(this);
			holder.imageView.setTag(pictures.get(position));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The tag is refreshed on reuse so a tap opens the picture now shown, not the one the
			// view first held.
			holder.imageView.setTag(pictures.get(position));
			holder.position = position;
		}

		PictureInfo info = getPicture(position);
        // The small URL is used only when the save-data setting is 1 and the network type is 1;
        // every other case loads the middle URL.
        if(EdugateApplication.getDataManager(activity).getSettings().getIsSaveData() == 1 && EdugateUtils.getNetworkType(activity) == 1) {
    		ImageLoader.getInstance().displayImage(info.getPicture_small_url(), holder.imageView, 
    				displayOptions, null);
        } else {
    		ImageLoader.getInstance().displayImage(info.getPicture_middle_url(), holder.imageView, 
    		        displayOptions, null);
        }
		
		// An id of -1 shows the unsend label; any other id hides it with GONE.
		if (info.getPicture_id() == -1) {
			holder.unsendText.setVisibility(View.VISIBLE);
		} else {
			holder.unsendText.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		public ImageView imageView;
		private TextView unsendText;
		public int position;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, PictureBrowseActivity.class);
		PictureInfo info = (PictureInfo)view.getTag();
		// indexOf returns the first element equal to the tapped info. It returns -1 if the list no
		// longer holds it.
		int defaultPosition = pictures.indexOf(info);
		ArrayList<String> uriList = new ArrayList<String>();
		ArrayList<Integer> idList = new ArrayList<Integer>();
		// The same condition as in getView picks the browser's URLs, one size up from the grid:
		// middle instead of small, or big instead of middle. The id list is filled in the same
		// order as the URL list.
		if(EdugateApplication.getDataManager(activity).getSettings().getIsSaveData() == 1 && EdugateUtils.getNetworkType(activity) == 1) {
			for (PictureInfo pictureInfo : pictures) {
				uriList.add(pictureInfo.getPicture_middle_url());
				idList.add(pictureInfo.getPicture_id());
			}
		} else {
			for (PictureInfo pictureInfo : pictures) {
				uriList.add(pictureInfo.getPicture_big_url());
				idList.add(pictureInfo.getPicture_id());
			}
		}
		intent.putExtra("picture_default_pos", defaultPosition);
		intent.putStringArrayListExtra("picture_uri_list", uriList);
		intent.putIntegerArrayListExtra("picture_id_list", idList);
		// This extra always carries the big URL, whatever the save-data choice.
		intent.putExtra("picture_uri", info.getPicture_big_url());
		intent.putExtra("from_type", 1);
		intent.putExtra("picture_can_edit", 0);
		intent.putExtra("picture_view_mode", 101);
		
		// The comment, submitter and time extras are sent only when setDetailInfo was given a
		// non-null detail.
		if (detailInfo != null) {
			intent.putExtra("picture_comment", detailInfo.getContent());
			intent.putExtra("picture_submitter", detailInfo.getSubmitterName());
			intent.putExtra("picture_submit_time", detailInfo.getTime());
		}
		
		activity.startActivity(intent);
	}

}
