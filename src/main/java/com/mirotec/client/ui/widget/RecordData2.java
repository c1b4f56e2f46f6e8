/*
 * Holds one record entry (who posted it, its text and time, an optional voice clip, a video id,
 * pictures and the record and class ids) and carries it between Android components as a
 * Parcelable. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them, because a Parcel has no field names, only a stream of values. Adding or moving a
 * field means changing both methods in the same position. CREATOR is what Android calls to rebuild
 * an instance from a parcel.
 */
package com.mirotec.client.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotec.client.framework.object.teacher.PictureInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordData2 implements Parcelable {

    /**
     * fromType and userTitle have setters but no getters here; they are still written to and read
     * back from the parcel.
     */
    private int notifyId;
    private int fromType;
    private String userName;
    private String userHead;
    private String userTitle;
    private String title;
    private String words;
    private String time;
    private int voiceId;
    private int voiceSecond;
    private String voiceUrl;
    private int videoId;
    private List<PictureInfo> pictures;
    private int recordId;
    private int classId;

    public RecordData2() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; a single mismatch shifts every
     * later value onto the wrong field.
     */
    protected RecordData2(Parcel in) {
        notifyId = in.readInt();
        fromType = in.readInt();
        userName = in.readString();
        userHead = in.readString();
        userTitle = in.readString();
        title = in.readString();
        words = in.readString();
        time = in.readString();
        voiceId = in.readInt();
        voiceSecond = in.readInt();
        voiceUrl = in.readString();
        videoId = in.readInt();
        // The leading int tells whether a list follows: 0 means pictures was null and it stays
        // null; 1 means a list was written, so a fresh ArrayList is filled from it using
        // PictureInfo's class loader to rebuild each element.
        if (in.readInt() == 1) {
            pictures = new ArrayList<PictureInfo>();
            in.readList(pictures, PictureInfo.class.getClassLoader());
        }
        recordId = in.readInt();
        classId = in.readInt();
    }

    /**
     * Android requires this static CREATOR field to turn parcels back into RecordData2 objects and
     * to allocate typed arrays of them.
     */
    public static final Creator<RecordData2> CREATOR = new Creator<RecordData2>() {
        @Override
        public RecordData2 createFromParcel(Parcel in) {
            return new RecordData2(in);
        }

        @Override
        public RecordData2[] newArray(int size) {
            return new RecordData2[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because none of the fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notifyId);
        dest.writeInt(fromType);
        dest.writeString(userName);
        dest.writeString(userHead);
        dest.writeString(userTitle);
        dest.writeString(title);
        dest.writeString(words);
        dest.writeString(time);
        dest.writeInt(voiceId);
        dest.writeInt(voiceSecond);
        dest.writeString(voiceUrl);
        dest.writeInt(videoId);
        // Writes a 0/1 flag before the list so that a null list and an empty list stay distinct:
        // null becomes 0 with nothing after it, while an empty list becomes 1 followed by a
        // zero-length list and comes back empty rather than null.
        if (pictures == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeList(pictures);
        }
        dest.writeInt(recordId);
        dest.writeInt(classId);
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public int getVoiceSecond() {
        return voiceSecond;
    }

    public void setVoiceSecond(int voiceSecond) {
        this.voiceSecond = voiceSecond;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        this.pictures = pictures;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
