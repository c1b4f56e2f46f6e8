/*
 * Finds a playable local path for a video on a background thread. It reuses the stored path when
 * that file exists, and otherwise downloads the video through ChatLauncher if the network is up,
 * sending the optional header when one is set. Back on the main thread the listener always
 * receives the result, even null. A non-empty path is then written to the video table under the
 * video's id. The videoInfo field is set in the background step and read in the completion step,
 * so one instance serves one execute call.
 */
package com.mirotec.client.framework.video;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mirotec.client.database.dao.VideoTable;
import com.mirotec.client.framework.im.chat.ChatLauncher;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.ui.common.AppLogger;

import java.io.File;

/**
 * Resolves the local path of a video, downloading the video file first when no local copy exists.
 */
public class VideoPathLoadTask extends AsyncTask<VideoInfo, Integer, String> {
    private Context context = null;
    private VideoInfo videoInfo = null;
    private VideoTable videoDao = null;
    private OnVideoPathListener listener = null;
    /**
     * Null or empty means downloads use the two-argument ChatLauncher overload.
     */
    private String header = null;

    public VideoPathLoadTask(Context context, OnVideoPathListener listener){
        super();
        this.context = context;
        videoDao = new VideoTable(context);
        this.listener = listener;
    }

    public VideoPathLoadTask(Context context, OnVideoPathListener listener, String header){
        super();
        this.context = context;
        videoDao = new VideoTable(context);
        this.listener = listener;
        this.header = header;
    }

    @Override
    protected String doInBackground(VideoInfo... params) {
        return resolveVideoPath(params);
    }

    protected String resolveVideoPath(VideoInfo ... params){
        String videoPath = null;
        // Only the first VideoInfo is handled; extra arguments are ignored.
        videoInfo = params[0];
        boolean downloadFile = true;
        if (!TextUtils.isEmpty(videoInfo.getVideoPath())){
            File file = new File(videoInfo.getVideoPath());
            // A path recorded but missing on disk, for example a deleted file, falls through to a
            // download.
            if (file.exists()){
                videoPath = videoInfo.getVideoPath();
                downloadFile = false;
            }
        }

        if (downloadFile) {
            if (ChatLauncher.isNetworkAvailable(context)){
                if (TextUtils.isEmpty(header))
                    videoPath = ChatLauncher.downloadVideo(videoInfo.getVideoUrl(), context);
                else
                    videoPath = ChatLauncher.downloadVideo(videoInfo.getVideoUrl(), context, header);
            }else{
                // With no network the result stays null, and the listener gets null without any
                // retry.
                AppLogger.getInstance().logError("设备无法联网,无法下载");
            }
        }
        // Null when there is no local file and the download was skipped or itself returned null.
        return videoPath;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        onPathResolved(result);
    }

    protected void onPathResolved(String result){
        super.onPostExecute(result);
        // The listener is notified before the database write and receives null results too, so it
        // must handle a missing path.
        listener.onVideoPathReady(result);
        // Only non-empty results are stored. An existing local path is written back unchanged,
        // which keeps the row consistent.
        if (!TextUtils.isEmpty(result)){
            ContentValues values = new ContentValues();
            values.put("video_path", result);
            // Uses videoInfo from resolveVideoPath, which has already run on the worker thread
            // before this step.
            videoDao.updateVideoById(values, videoInfo.getVideoId());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    protected void handleProgress(Integer ... values){
        super.onProgressUpdate(values);
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Called on the main thread with the resolved path or null.
     */
    public interface OnVideoPathListener{
        public void onVideoPathReady(String uri);
    }
}
