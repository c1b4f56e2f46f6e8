/*
 * Shows one image full-screen from the "URI" extra using Universal Image Loader, with a progress
 * bar that is visible while loading and hidden once loading completes or fails.
 */
package com.mirotec.client.ui.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mirotec.client.teacher.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageExpandActivity extends Activity {

	private DisplayImageOptions displayOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_pager_image);
		String uriString = getIntent().getStringExtra("URI");
		ImageView imageView = (ImageView) findViewById(R.id.image);
		// Declared final so the anonymous listener can reach it.
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading);
		ImageLoader.getInstance().displayImage(uriString, imageView,
				displayOptions, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						// The switch has only a default branch, so every failure type shows the
						// toast and hides the bar.
						switch (failReason.getType()) {
						default:
							Toast.makeText(ImageExpandActivity.this,
									"loadcomplete", Toast.LENGTH_SHORT).show();
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The bar is hidden both here and on failure, so it disappears in either
						// case.
						progressBar.setVisibility(View.GONE);
					}
				});
	}
}
