/*
 * Runs one recording round. It builds two file paths that share one timestamp, starts the camera
 * recording, and compresses the raw file on a worker thread. It then stores the compressed file as
 * a video table row and finishes with that result. Both paths are kept in the saved state, so the
 * result can still be handled after the activity is recreated.
 */
package com.mirotec.client.framework.video;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.mirotec.client.database.dao.VideoTable;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.ui.common.EdugateUtils;

import java.io.File;

/**
 * Records a video of up to 8 s with the camera app, compresses it and stores it as a local row of
 * the video table (negative video id). Returns the row's id as "video_locale_id", and
 * "video_cover_path".
 */
public class RecordVideoActivity extends Activity {

	private static final int REQUEST_RECORD = 1;

	private String rawPath;
	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the recording has already started, so only the paths are restored and
		// no second recording is launched.
		if (savedInstanceState != null) {
			rawPath = savedInstanceState.getString("raw_path");
			videoPath = savedInstanceState.getString("video_path");
			return;
		}
		long now = System.currentTimeMillis();
		File dir = new File(EdugateUtils.getVideoDir());
		dir.mkdirs();
		rawPath = new File(dir, "record_" + now + ".mp4").getAbsolutePath();
		videoPath = new File(dir, "video_" + now + ".mp4").getAbsolutePath();
		VideoHelper.recordVideo(this, REQUEST_RECORD, rawPath, 8);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("raw_path", rawPath);
		outState.putString("video_path", videoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_RECORD) {
			return;
		}
		// A missing raw file counts as a cancel, since there is nothing to compress.
		if (resultCode != RESULT_OK || !new File(rawPath).exists()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Compression runs off the UI thread, and both callbacks switch back to it before they
		// touch the activity or finish it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				VideoHelper.compressVideo(RecordVideoActivity.this, rawPath, videoPath, new CompressListener() {
					@Override
					public void onCompressed(final String thumbName, final int duration) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								returnVideo(thumbName, duration);
							}
						});
					}

					@Override
					public void onError(int code) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RecordVideoActivity.this, "视频处理失败", Toast.LENGTH_SHORT).show();
								setResult(RESULT_CANCELED);
								finish();
							}
						});
					}
				});
			}
		}).start();
	}

	private void returnVideo(String coverPath, int duration) {
		// The raw recording is deleted once compression has succeeded; only the compressed file is
		// kept.
		new File(rawPath).delete();
		// The current time in seconds, negated, marks a local video; for example 5000000 ms gives
		// -5000.
		int localId = -(int) (System.currentTimeMillis() / 1000);
		VideoInfo info = new VideoInfo();
		info.setVideoId(localId);
		info.setVideoPath(videoPath);
		info.setVideoSecond(duration);
		info.setVideoTime(String.valueOf(System.currentTimeMillis() / 1000));
		info.setVideoSize((int) new File(videoPath).length());
		Uri row = new VideoTable(this).insertVideo(info);

		Intent result = new Intent();
		// The returned id comes from the inserted row's content Uri, not from the negative video
		// id.
		result.putExtra("video_locale_id", (int) ContentUris.parseId(row));
		result.putExtra("video_cover_path", coverPath);
		setResult(RESULT_OK, result);
		finish();
	}
}
