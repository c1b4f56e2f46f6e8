/*
 * Starts camera video capture through the system intent, shrinks recorded clips with ffmpeg, and
 * logs camera capabilities. compressVideo takes a frame near the start of the source for both the
 * thumbnail and the size check. It then probes the clip's duration and either copies the file
 * unchanged or transcodes it. Every outcome reaches the CompressListener exactly once:
 * onCompressed(thumbName, duration) on copy or ffmpeg exit 0, onError otherwise. dumpCameraInfo
 * and formatSupportedSizes only produce log text.
 */
package com.mirotec.client.framework.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.mirotec.client.framework.im.util.ImageMessageUtils;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.EdugateUtils;
import com.vendor.org.ffmpeg.android.Clip;
import com.vendor.org.ffmpeg.android.FfmpegController;
import com.vendor.org.ffmpeg.android.ShellUtils;

import java.io.File;
import java.util.List;

public class VideoHelper {
    /**
     * The result comes back to the activity's onActivityResult under the given request code. The
     * video is written to the file given by fileUri. The MediaStore duration limit is in seconds,
     * and quality 1 asks for high quality.
     */
    static public void recordVideo(Activity activity, int request, String fileUri, int duration){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileUri)));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra( MediaStore.EXTRA_DURATION_LIMIT, duration);
        activity.startActivityForResult(intent, request);
    }

    /**
     * Estimates the compressed video size in bytes for a duration in seconds.
     */
    public static float estimateVideoSize(int second){
        // The right side is evaluated in int before widening to float, so each step truncates. For
        // 10 s: 10*700 = 7000, /8 = 875, *1024 = 896000. For 1 s: 700/8 = 87, *1024 = 89088.
        float size = second * 700 / 8 * 1024;
        Log.d("STMC", "size : " + size);
        AppLogger.getInstance().log("Video size after compress "+size);
        return size;
    }

    @SuppressLint("NewApi")
    public static void compressVideo(Context context, String source, String dest, CompressListener listeneer)
    {
        File dataDir = new File(context.getApplicationInfo().dataDir);
        Clip clipIn = new Clip();
        Clip clipOut = new Clip();

        try {

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(source);
            // Time is in microseconds, so this is a frame from the very start. Its width and
            // height decide below whether and how the video is scaled.
            Bitmap bitmap = retriever.getFrameAtTime(100);
            // The thumbnail is saved before any branch, so both the copy path and the ffmpeg path
            // report the same thumbName.
            final String thumbName = ImageMessageUtils.saveThumbnail(bitmap);

            FfmpegController mFf = new FfmpegController(context, dataDir);

            final int BIT = 600;
            // 1024*1024 = 1048576 bytes; sources smaller than this are never transcoded.
            final int LIMIT = 1024*1024;
            final int RESOLUTION = 320;

            clipIn.path = new File(source).getAbsolutePath();
            // Fills clipIn with probed metadata; clipIn.duration is what every listener call
            // reports, truncated to int.
            mFf.getInfo(clipIn);
            // Called here only for its log lines; the returned estimate is not kept.
            estimateVideoSize((int)clipIn.duration);

            long sourceSize = EdugateUtils.getFileLength(source);
            // The small-file shortcut runs before any resolution check, so a tiny but
            // high-resolution file is still copied as is. The listener is called synchronously in
            // this case.
            if (sourceSize < LIMIT) {
                EdugateUtils.copyFile(source, dest);
                AppLogger.getInstance().log("File Size "+sourceSize+", skip compress.");
                listeneer.onCompressed(thumbName, (int)clipIn.duration);
                return;
            }

            clipOut.videoBitrate = BIT;
            AppLogger.getInstance().log("Source Video width:"+bitmap.getWidth()+" height:"+bitmap.getHeight());
            // The shorter side becomes 320 and the longer side is scaled with it: 1280x720 gives
            // 568x320 and 720x1280 gives 320x568.
            if (bitmap.getWidth() > RESOLUTION && bitmap.getHeight() > RESOLUTION){
                if (bitmap.getWidth() > bitmap.getHeight()){
                    clipOut.height = RESOLUTION;
                    // The cast truncates: 1920x1080 gives 1920 / (1080/320 = 3.375) = 568.88, so
                    // 568x320.
                    clipOut.width = (int)(bitmap.getWidth() / ((float)bitmap.getHeight() / RESOLUTION));
                } else {
                    clipOut.width = RESOLUTION;
                    clipOut.height = (int)(bitmap.getHeight() / ((float)bitmap.getWidth() / RESOLUTION));
                }
                AppLogger.getInstance().log("Out Video width:"+clipOut.width+" height:"+clipOut.height);
            } else {
                // Reached when either side is 320 or less. The file is copied instead of upscaled
                // or re-encoded.
                EdugateUtils.copyFile(source, dest);
                AppLogger.getInstance().log("Resolution small, skip compress.");
                listeneer.onCompressed(thumbName, (int)clipIn.duration);
                return;
            }

            clipOut.path = dest;
            // Audio is passed through untouched; only the video stream is re-encoded with x264 at
            // the bitrate set above.
            clipOut.audioCodec = "copy";
            clipOut.videoCodec = "libx264";

            // The listener is called from processComplete, not before processVideo returns. Every
            // ffmpeg output line is forwarded to the app log through shellOut.
            mFf.processVideo(clipIn, clipOut, true, new ShellUtils.ShellCallback(){
                @Override
                public void shellOut(String msg) {
                    AppLogger.getInstance().log(msg);
                }
                @Override
                public void processComplete(int exitValue) {
                    AppLogger.getInstance().log("processComplete exitValue:"+exitValue);
                    // Only exit code 0 counts as success; any other code is handed to onError
                    // unchanged.
                    if (exitValue == 0)
                        listeneer.onCompressed(thumbName, (int)clipIn.duration);
                    else
                        listeneer.onError(exitValue);
                }});
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().log("compressVideo :"+AppLogger.stackTraceToString(e));
            // Any exception from probing, copying or starting ffmpeg is reported as -1.
            listeneer.onError(-1);
        }
    }

    @SuppressLint("NewApi")
    public static void dumpCameraInfo(Camera camera)
    {
        // Logs device model, SDK level and release first, so they are recorded even if reading
        // camera parameters fails.
        String info = "Product Model: " + android.os.Build.MODEL +","
                + android.os.Build.VERSION.SDK +"," + android.os.Build.VERSION.RELEASE;
        AppLogger.getInstance().log(info);

        try {
            // Any exception in this block is caught and logged, including one raised by
            // formatSupportedSizes. Lists after the failing one are then not logged.
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> videoSizes = params.getSupportedVideoSizes();
            AppLogger.getInstance().log("Video supported sizes: " + formatSupportedSizes(videoSizes));
            List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
            AppLogger.getInstance().log("Preview supported sizes: " + formatSupportedSizes(previewSizes));
            List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
            AppLogger.getInstance().log("Picture supported sizes: " + formatSupportedSizes(pictureSizes));
        }catch (Exception ex){
            AppLogger.getInstance().log("dumpCameraInfo error" + AppLogger.stackTraceToString(ex));
        }
    }

    /**
     * Joins sizes as WIDTHxHEIGHT separated by commas, e.g. 640x480,1280x720. An empty iterable
     * gives an empty string.
     */
    public static String formatSupportedSizes(Iterable<Camera.Size> sizes){
        StringBuilder builder = new StringBuilder();
        for (Camera.Size size : sizes){
            // A comma is added only when something has already been written, so there is no
            // leading or trailing separator.
            if (builder.length() != 0){
                builder.append(",");
            }
            builder.append(size.width).append('x').append(size.height);
        }
        return builder.toString();
    }
}
