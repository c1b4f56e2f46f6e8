/*
 * Immutable holder for the values a homework submission needs. The constructor stores each
 * argument as given, and the getters return them unchanged.
 */
package com.mirotec.client.network.request;

import android.content.Context;

import com.mirotec.client.framework.object.teacher.PictureSeqsInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * A homework to send (new, or an edit of homeworkId when it is not 0) with its text, voice,
 * pictures, subject and the receiving classes.
 */
public class HomeworkSubmitRequest {

    private final int mode;
    private final int userId;
    private final String content;
    private final int voiceSeconds;
    private final File voice;
    private final ArrayList<PictureSeqsInfo> pictures;
    private final String subject;
    private final String classes;
    private final int homeworkId;

    public HomeworkSubmitRequest(Context context, int mode, int userId, String content, int voiceSeconds,
            File voice, ArrayList<PictureSeqsInfo> pictures, String subject, String classes, int homeworkId) {
        this.mode = mode;
        this.userId = userId;
        this.content = content;
        this.voiceSeconds = voiceSeconds;
        this.voice = voice;
        // The caller's ArrayList is stored by reference, not copied, so later changes to it show
        // through getPictures even though the field is final.
        this.pictures = pictures;
        this.subject = subject;
        this.classes = classes;
        this.homeworkId = homeworkId;
    }

    public int getMode() {
        return mode;
    }

    public int getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public File getVoice() {
        return voice;
    }

    public ArrayList<PictureSeqsInfo> getPictures() {
        return pictures;
    }

    public String getSubject() {
        return subject;
    }

    public String getClasses() {
        return classes;
    }

    public int getHomeworkId() {
        return homeworkId;
    }
}
