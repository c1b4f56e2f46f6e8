/*
 * Records one voice clip to a cache file and reports its path and length. The record button
 * toggles between startRecording and stopRecording, depending on whether recorder is null. Done
 * stops any running recording first, then returns the file, or cancels when there is none.
 * recorder is the only live resource; it is released on stop, on a failed start and in onDestroy.
 */
package com.mirotec.client.ui.operation;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.BaseActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records the voice part of a publication (content_type 3). The button starts and stops the
 * recording; Done returns RESULT_OK with publish_voice (the file path) and publish_voice_time
 * (seconds).
 */
public class PublishContentActivity extends BaseActivity implements View.OnClickListener {

	private MediaRecorder recorder;
	/**
	 * Replaced on each successful start and cleared if stop throws. Done returns it as the result
	 * only when it is non-null.
	 */
	private File voiceFile;
	private long startTime;
	private int voiceSeconds;
	private Button recordButton;
	private TextView timeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.classzone_send_voice);
		setRightButtonText(R.string.ok);
		setRightButtonListener(this);

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		timeView = new TextView(this);
		timeView.setText("0\"");
		content.addView(timeView);
		recordButton = new Button(this);
		recordButton.setText(R.string.button_pushtotalk);
		recordButton.setOnClickListener(this);
		content.addView(recordButton);
		setContentView(content);
	}

	@Override
	public void onClick(View v) {
		if (v == recordButton) {
			// A non-null recorder is what marks a recording as in progress.
			if (recorder == null) {
				startRecording();
			} else {
				stopRecording();
			}
		} else {
			if (recorder != null) {
				stopRecording();
			}
			if (voiceFile == null) {
				setResult(RESULT_CANCELED);
			} else {
				Intent data = new Intent();
				data.putExtra("publish_voice", voiceFile.getAbsolutePath());
				data.putExtra("publish_voice_time", voiceSeconds);
				setResult(RESULT_OK, data);
			}
			finish();
		}
	}

	private void startRecording() {
		// getExternalCacheDir returns null when external storage is unavailable, and the internal
		// cache is used then.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		// The millisecond timestamp gives each take its own file name. Earlier takes are not
		// deleted here.
		File file = new File(dir, "publish_voice_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		// MediaRecorder needs the source, then the format, then the encoder and output file, all
		// before prepare; reordering these calls makes them throw.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(file.getAbsolutePath());
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			// On an IOException the recorder is released and nulled, so the next tap starts
			// afresh; voiceFile keeps its previous value.
			recorder.release();
			recorder = null;
			showToast(R.string.recoding_fail);
			return;
		}
		voiceFile = file;
		startTime = SystemClock.elapsedRealtime();
		recordButton.setText(R.string.button_stoptalk);
	}

	private void stopRecording() {
		try {
			// stop throws a RuntimeException when no valid audio was captured, for example on a
			// very short take; that file is then dropped from the result.
			recorder.stop();
		} catch (RuntimeException e) {
			voiceFile = null;
		}
		recorder.release();
		recorder = null;
		// Counted in whole seconds with truncation, so 2.9 s of recording gives 2.
		voiceSeconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		timeView.setText(voiceSeconds + "\"");
		recordButton.setText(R.string.button_pushtotalk);
	}

	/**
	 * Releases a recorder still running when the screen closes without Done.
	 */
	@Override
	protected void onDestroy() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
