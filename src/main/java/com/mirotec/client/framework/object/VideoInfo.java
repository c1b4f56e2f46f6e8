/*
 * Carries one video's ids, length, size, url and path strings, and cover size, and lets Android
 * pass it between components as a Parcelable. writeToParcel flattens the eleven fields in a fixed
 * order. The Parcel constructor, reached through CREATOR, reads them back in that same order. The
 * getters and setters store and return values unchanged.
 */
package com.mirotec.client.framework.object;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    private int id;
    private int videoId;
    private int videoSecond;
    private String videoTime;
    private int videoSize;
    private String videoUrl;
    private String videoPath;
    private String videoCoverUrl;
    private String videoCoverPath;
    private int coverWidth;
    private int coverHeight;

    /**
     * Leaves every int at 0 and every String null; callers fill fields through the setters.
     */
    public VideoInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, int, int, String, int,
     * four Strings, int, int. If a field is added, removed or moved on one side only, every later
     * read shifts and fields get wrong values.
     */
    protected VideoInfo(Parcel in) {
        id = in.readInt();
        videoId = in.readInt();
        videoSecond = in.readInt();
        videoTime = in.readString();
        videoSize = in.readInt();
        videoUrl = in.readString();
        videoPath = in.readString();
        videoCoverUrl = in.readString();
        videoCoverPath = in.readString();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
    }

    /**
     * Android's Parcelable contract needs this public static field to rebuild VideoInfo objects
     * and arrays from a Parcel.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * Returning 0 states that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven fields in the order the Parcel constructor reads them and ignores the
     * flags argument. Strings may be null, since Parcel.writeString and readString carry null
     * through.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(videoId);
        dest.writeInt(videoSecond);
        dest.writeString(videoTime);
        dest.writeInt(videoSize);
        dest.writeString(videoUrl);
        dest.writeString(videoPath);
        dest.writeString(videoCoverUrl);
        dest.writeString(videoCoverPath);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getVideoSecond() {
        return videoSecond;
    }

    public void setVideoSecond(int videoSecond) {
        this.videoSecond = videoSecond;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }
}
