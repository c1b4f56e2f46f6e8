// Stands in for the android-ffmpeg-java wrapper's FfmpegController: reads clip info and runs an ffmpeg executable.
package com.vendor.org.ffmpeg.android;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FfmpegController {

    private final String ffmpegBin;

    /** Uses the ffmpeg executable in the given directory when there is one, else the one on the PATH. */
    public FfmpegController(Context context, File fileDir) {
        File bin = new File(fileDir, "ffmpeg");
        // Nothing is installed here. The wrapper's controller installs its bundled ffmpeg binary
        // when it is constructed, while this stub only uses an executable already in the given
        // directory or falls back to the ffmpeg on the PATH.
        ffmpegBin = bin.canExecute() ? bin.getAbsolutePath() : "ffmpeg";
    }

    /** Fills in the clip's duration in seconds. */
    public void getInfo(Clip clip) {
        // The wrapper reads clip info by running ffmpeg and parsing its output. This stub asks the
        // platform's MediaMetadataRetriever and fills only the duration, so size, codecs and
        // bitrate stay untouched.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(clip.path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (millis != null) {
                clip.duration = Long.parseLong(millis) / 1000.0;
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void processVideo(Clip in, Clip out, boolean enableExperimental, ShellUtils.ShellCallback callback)
            throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<String>();
        cmd.add(ffmpegBin);
        cmd.add("-y");
        cmd.add("-i");
        cmd.add(in.path);
        if (enableExperimental) {
            cmd.add("-strict");
            cmd.add("experimental");
        }
        if (out.videoCodec != null) {
            cmd.add("-vcodec");
            cmd.add(out.videoCodec);
        }
        if (out.videoBitrate > 0) {
            cmd.add("-b:v");
            cmd.add(out.videoBitrate + "k");
        }
        if (out.width > 0 && out.height > 0) {
            cmd.add("-s");
            cmd.add(out.width + "x" + out.height);
        }
        if (out.audioCodec != null) {
            cmd.add("-acodec");
            cmd.add(out.audioCodec);
        }
        cmd.add(out.path);
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            callback.shellOut(line);
        }
        callback.processComplete(process.waitFor());
    }
}
