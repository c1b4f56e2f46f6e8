package com.mirotec.client.framework.im.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

/**
 * Records AMR voice clips. While recording, state is 706; startRecording posts the first 704 tick
 * to the handler, which keeps polling on its own.
 */
public class VoiceRecorder {

    public static final long POLL_INTERVAL_MS = 250;

    public int state = 0;

    private final Handler handler;
    private String dir;
    private MediaRecorder recorder;
    private String filePath;
    private String fileName;
    private long startTime;

    public VoiceRecorder(Handler handler) {
        this(handler, null);
    }

    public VoiceRecorder(Handler handler, String dir) {
        this.handler = handler;
        this.dir = dir;
    }

    public boolean startRecording(Context context) throws IOException {
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        File folder = dir != null ? new File(dir) : new File(context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null) : context.getFilesDir(), "voice");
        folder.mkdirs();
        fileName = "voice_" + System.currentTimeMillis() + ".amr";
        filePath = new File(folder, fileName).getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        startTime = System.currentTimeMillis();
        state = 706;
        handler.sendEmptyMessage(704);
        return true;
    }

    public boolean isRecording() {
        return state == 706;
    }

    public int getElapsedSeconds() {
        return isRecording() ? (int) ((System.currentTimeMillis() - startTime) / 1000) : 0;
    }

    /**
     * Stops and keeps the clip; returns its length in seconds.
     */
    public int stopRecording() {
        if (!isRecording()) {
            return 0;
        }
        int seconds = getElapsedSeconds();
        state = 0;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        return seconds;
    }

    public void cancelRecording() {
        if (isRecording()) {
            stopRecording();
        }
        deleteRecording();
    }

    public void releaseRecorder() {
        state = 0;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public void deleteRecording() {
        if (filePath != null) {
            new File(filePath).delete();
        }
        filePath = null;
        fileName = null;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String path) {
        filePath = path;
        fileName = path != null ? new File(path).getName() : null;
    }

    public String getFileName() {
        return fileName;
    }

    public void updateVolumeIcon(ImageView imageView) {
        if (recorder != null && isRecording()) {
            imageView.setImageLevel(Math.min(10000, recorder.getMaxAmplitude() * 10000 / 32767));
        }
    }
}
