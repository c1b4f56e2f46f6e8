package com.mirotec.client.framework.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirotec.client.framework.object.teacher.VoiceInfo;

public class AnswerInfo implements Parcelable {

    private String answerWords;
    private String answerPicIds;
    private String answerPicPaths;
    private VoiceInfo answerVoice;

    public AnswerInfo() {
    }

    protected AnswerInfo(Parcel in) {
        answerWords = in.readString();
        answerPicIds = in.readString();
        answerPicPaths = in.readString();
        if (in.readInt() == 1) {
            answerVoice = new VoiceInfo();
            answerVoice.setVoice_id(in.readInt());
            answerVoice.setVoice_second(in.readInt());
            answerVoice.setVoice_url(in.readString());
            answerVoice.setVoice_time(in.readString());
            answerVoice.setVoice_path(in.readString());
        }
    }

    public static final Creator<AnswerInfo> CREATOR = new Creator<AnswerInfo>() {
        @Override
        public AnswerInfo createFromParcel(Parcel in) {
            return new AnswerInfo(in);
        }

        @Override
        public AnswerInfo[] newArray(int size) {
            return new AnswerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerWords);
        dest.writeString(answerPicIds);
        dest.writeString(answerPicPaths);
        if (answerVoice == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(answerVoice.getVoice_id());
            dest.writeInt(answerVoice.getVoice_second());
            dest.writeString(answerVoice.getVoice_url());
            dest.writeString(answerVoice.getVoice_time());
            dest.writeString(answerVoice.getVoice_path());
        }
    }

    public String getAnswerWords() {
        return answerWords;
    }

    public void setAnswerWords(String answerWords) {
        this.answerWords = answerWords;
    }

    public String getAnswerPicIds() {
        return answerPicIds;
    }

    public void setAnswerPicIds(String answerPicIds) {
        this.answerPicIds = answerPicIds;
    }

    public String getAnswerPicPaths() {
        return answerPicPaths;
    }

    public void setAnswerPicPaths(String answerPicPaths) {
        this.answerPicPaths = answerPicPaths;
    }

    public VoiceInfo getAnswerVoice() {
        return answerVoice;
    }

    public void setAnswerVoice(VoiceInfo answerVoice) {
        this.answerVoice = answerVoice;
    }
}
