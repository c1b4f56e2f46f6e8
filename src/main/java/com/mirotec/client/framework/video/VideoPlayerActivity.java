/*
 * Builds the whole screen in code: a FrameLayout holding a VideoView centred vertically, plus a
 * save button in the top-right corner when the download flag is set. The path read in onCreate is
 * kept in videoPath so that saveCopy can reuse it later. Playback starts only when a path was
 * supplied. Saving copies the file into the public Movies directory under its own name, then
 * toasts either the target path or a failure message.
 */
package com.mirotec.client.framework.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.mirotec.client.ui.common.EdugateUtils;

import java.io.File;

/**
 * Plays the file in the "video_path" extra. With "video_show_download" a button saves a copy of
 * it into the public Movies folder.
 */
public class VideoPlayerActivity extends Activity {

	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoPath = getIntent().getStringExtra("video_path");
		boolean showDownload = getIntent().getBooleanExtra("video_show_download", false);

		FrameLayout root = new FrameLayout(this);
		VideoView videoView = new VideoView(this);
		// The height is WRAP_CONTENT, so Gravity.CENTER places the video in the vertical middle of
		// the screen instead of stretching it.
		root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		if (showDownload) {
			Button saveButton = new Button(this);
			saveButton.setText("保存");
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCopy();
				}
			});
			root.addView(saveButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
		// The layout is attached before playback starts, so the VideoView is already in the window
		// when start is called.
		setContentView(root);

		if (videoPath != null) {
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
			videoView.start();
		}
	}

	private void saveCopy() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		// mkdirs returns false when the folder already exists, so its result is ignored here.
		dir.mkdirs();
		// The copy keeps the source's file name; for example, /data/x/clip.mp4 becomes
		// Movies/clip.mp4.
		File target = new File(dir, new File(videoPath).getName());
		try {
			EdugateUtils.copyFile(videoPath, target.getAbsolutePath());
			Toast.makeText(this, target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
}
