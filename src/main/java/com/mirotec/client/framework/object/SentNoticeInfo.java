/*
 * Holds one sent notice and carries it between Android components as a Parcelable. writeToParcel
 * writes every field in a fixed order, with booleans as 1 or 0 ints, and puts a 1/0 presence
 * marker in front of the optional voice and the optional picture list. The Parcel constructor
 * reads the same sequence back and rebuilds the nested VoiceInfo field by field, while the video
 * uses its own Parcelable support. Together the two methods form one wire format, so any field
 * change must be made on both sides at the same position.
 */
package com.mirotec.client.framework.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

public class SentNoticeInfo implements Parcelable {

    private int userId;
    private int noticeId;
    private int type;
    private int schoolId;
    private String words;
    private String classes;
    private String groups;
    private int sentNum;
    private int readNum;
    /**
     * createdTime and originalTime are Strings while scheduledTime is a long. The two kinds use
     * different parcel calls, and this class never converts between them.
     */
    private String createdTime;
    private String originalTime;
    /**
     * The four booleans travel as the ints 1 and 0. On read, any value other than 1 becomes false.
     */
    private boolean canceled;
    private boolean sent;
    private boolean sendSms;
    private boolean forward;
    /**
     * voiceId and videoId are separate ints kept beside the voice and video objects, and nothing
     * here keeps an id in agreement with its object.
     */
    private int voiceId;
    private VoiceInfo voice;
    private String pictureIds;
    private String picturePath;
    /**
     * Null and empty stay distinct across parcelling. A null list writes marker 0 and reads back
     * as null, while an empty list writes marker 1 and reads back as an empty ArrayList.
     */
    private List<PictureInfo> pictureList;
    private int videoId;
    private VideoInfo video;
    private int sendState;
    /**
     * Stored as a long, so it is written with writeLong and read with readLong. Mixing these with
     * the int calls would read a wrong value.
     */
    private long scheduledTime;

    public SentNoticeInfo() {
    }

    /**
     * Reads in the exact order that writeToParcel writes. For example, the four flags come right
     * after originalTime, followed by voiceId and then the voice marker.
     */
    protected SentNoticeInfo(Parcel in) {
        userId = in.readInt();
        noticeId = in.readInt();
        type = in.readInt();
        schoolId = in.readInt();
        words = in.readString();
        classes = in.readString();
        groups = in.readString();
        sentNum = in.readInt();
        readNum = in.readInt();
        createdTime = in.readString();
        originalTime = in.readString();
        canceled = in.readInt() == 1;
        sent = in.readInt() == 1;
        sendSms = in.readInt() == 1;
        forward = in.readInt() == 1;
        voiceId = in.readInt();
        // Marker 1 means a voice block follows, holding id, seconds, url, time and path in that
        // order. With marker 0 none of those five values are present and voice stays null.
        if (in.readInt() == 1) {
            voice = new VoiceInfo();
            voice.setVoice_id(in.readInt());
            voice.setVoice_second(in.readInt());
            voice.setVoice_url(in.readString());
            voice.setVoice_time(in.readString());
            voice.setVoice_path(in.readString());
        }
        pictureIds = in.readString();
        picturePath = in.readString();
        // Marker 1 means writeList output follows. With 0, pictureList stays null rather than
        // becoming an empty list.
        if (in.readInt() == 1) {
            pictureList = new ArrayList<PictureInfo>();
            // PictureInfo's class loader is passed so that readList can resolve list elements of
            // that class.
            in.readList(pictureList, PictureInfo.class.getClassLoader());
        }
        videoId = in.readInt();
        // Pairs with the writeParcelable call below, so a null video written there reads back as
        // null.
        video = in.readParcelable(VideoInfo.class.getClassLoader());
        sendState = in.readInt();
        scheduledTime = in.readLong();
    }

    /**
     * Framework entry point that rebuilds instances through the Parcel constructor and allocates
     * typed arrays.
     */
    public static final Creator<SentNoticeInfo> CREATOR = new Creator<SentNoticeInfo>() {
        @Override
        public SentNoticeInfo createFromParcel(Parcel in) {
            return new SentNoticeInfo(in);
        }

        @Override
        public SentNoticeInfo[] newArray(int size) {
            return new SentNoticeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are placed in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeInt(noticeId);
        dest.writeInt(type);
        dest.writeInt(schoolId);
        dest.writeString(words);
        dest.writeString(classes);
        dest.writeString(groups);
        dest.writeInt(sentNum);
        dest.writeInt(readNum);
        dest.writeString(createdTime);
        dest.writeString(originalTime);
        dest.writeInt(canceled ? 1 : 0);
        dest.writeInt(sent ? 1 : 0);
        dest.writeInt(sendSms ? 1 : 0);
        dest.writeInt(forward ? 1 : 0);
        dest.writeInt(voiceId);
        // VoiceInfo is not written as a Parcelable. Its five fields are flattened inline after the
        // marker, so adding a voice field needs matching edits here and in the constructor.
        if (voice == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(voice.getVoice_id());
            dest.writeInt(voice.getVoice_second());
            dest.writeString(voice.getVoice_url());
            dest.writeString(voice.getVoice_time());
            dest.writeString(voice.getVoice_path());
        }
        dest.writeString(pictureIds);
        dest.writeString(picturePath);
        if (pictureList == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // writeList records each element with its type, so readList can restore it using
            // PictureInfo's class loader.
            dest.writeList(pictureList);
        }
        dest.writeInt(videoId);
        // flags is passed through so the video's own writeToParcel sees the same write flags.
        dest.writeParcelable(video, flags);
        dest.writeInt(sendState);
        dest.writeLong(scheduledTime);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public int getSentNum() {
        return sentNum;
    }

    public void setSentNum(int sentNum) {
        this.sentNum = sentNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getOriginalTime() {
        return originalTime;
    }

    public void setOriginalTime(String originalTime) {
        this.originalTime = originalTime;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isSendSms() {
        return sendSms;
    }

    public void setSendSms(boolean sendSms) {
        this.sendSms = sendSms;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }

    public VoiceInfo getVoice() {
        return voice;
    }

    public void setVoice(VoiceInfo voice) {
        this.voice = voice;
    }

    public String getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public List<PictureInfo> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<PictureInfo> pictureList) {
        this.pictureList = pictureList;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }
}
