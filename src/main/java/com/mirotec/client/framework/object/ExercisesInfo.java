/*
 * Carries one exercise record's fields through plain getters and setters and adds contentEquals,
 * which decides whether two records hold the same content. contentEquals compares a chosen subset
 * of fields and routes every string through same, so null and empty count as equal. It reaches
 * into VoiceInfo and AnswerInfo only through voicePath and answerContent. Ids, counters,
 * timestamps, status, classesData, pictureInfo and forward take no part, so two records that
 * differ only in those fields compare as equal.
 */
package com.mirotec.client.framework.object;

import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;

import java.util.List;

public class ExercisesInfo {

    /**
     * Not read by contentEquals, and the same holds for exercisesId, schoolId, userId and course
     * below, so changing only these never makes two records unequal.
     */
    private int id;
    private int exercisesId;
    private int schoolId;
    private int userId;
    private int course;
    private String courseName;
    /**
     * None of the three time strings here is compared by contentEquals or parsed in this class.
     */
    private String ctime;
    private String mtime;
    private String createTime;
    private int etype;
    private int enums;
    private int unread;
    /**
     * Compared by contentEquals together with enums, etype and replyClose, as plain int equality.
     */
    private int sms;
    private int status;
    /**
     * When this is 0 on both records, contentEquals skips replyCloseTime, so a leftover time
     * string does not make the records differ.
     */
    private int replyClose;
    private String replyCloseTime;
    /**
     * Compared as one whole string, so the same ids in a different order or with different spacing
     * count as different.
     */
    private String classIds;
    /**
     * Not part of contentEquals, unlike classIds.
     */
    private String classesData;
    private int publishNum;
    private int replyNum;
    private int markingNum;
    private int readNum;
    private String words;
    private int voiceId;
    /**
     * Only its voice path takes part in contentEquals, and a null voice compares the same as an
     * empty path.
     */
    private VoiceInfo voice;
    private String pictureIds;
    private String picturePath;
    /**
     * Not compared, because contentEquals looks only at pictureIds and picturePath.
     */
    private List<PictureInfo> pictureInfo;
    private AnswerInfo answerInfo;
    /**
     * Excluded from contentEquals.
     */
    private boolean forward;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExercisesId() {
        return exercisesId;
    }

    public void setExercisesId(int exercisesId) {
        this.exercisesId = exercisesId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public int getEnums() {
        return enums;
    }

    public void setEnums(int enums) {
        this.enums = enums;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReplyClose() {
        return replyClose;
    }

    public void setReplyClose(int replyClose) {
        this.replyClose = replyClose;
    }

    public String getReplyCloseTime() {
        return replyCloseTime;
    }

    public void setReplyCloseTime(String replyCloseTime) {
        this.replyCloseTime = replyCloseTime;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public String getClassesData() {
        return classesData;
    }

    public void setClassesData(String classesData) {
        this.classesData = classesData;
    }

    public int getPublishNum() {
        return publishNum;
    }

    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getMarkingNum() {
        return markingNum;
    }

    public void setMarkingNum(int markingNum) {
        this.markingNum = markingNum;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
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

    public List<PictureInfo> getPictureInfo() {
        return pictureInfo;
    }

    public void setPictureInfo(List<PictureInfo> pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public AnswerInfo getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(AnswerInfo answerInfo) {
        this.answerInfo = answerInfo;
    }

    public boolean isForward() {
        return forward;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    /**
     * Returns false for null and otherwise returns true only when every compared field matches.
     * For example, courseName null against "" passes, and course 1 against course 2 also passes
     * because course is never checked.
     */
    public boolean contentEquals(ExercisesInfo other) {
        if (other == null) {
            return false;
        }
        // The && chain stops at the first mismatch, so once an earlier field differs, later
        // getters such as those on VoiceInfo and AnswerInfo are not called.
        return sms == other.sms
                && enums == other.enums
                && etype == other.etype
                && replyClose == other.replyClose
                && (replyClose == 0 || same(replyCloseTime, other.replyCloseTime))
                && same(classIds, other.classIds)
                && same(courseName, other.courseName)
                && same(words, other.words)
                && voiceId == other.voiceId
                && same(voicePath(voice), voicePath(other.voice))
                && same(pictureIds, other.pictureIds)
                && same(picturePath, other.picturePath)
                && sameAnswer(answerInfo, other.answerInfo);
    }

    /**
     * Maps a null VoiceInfo to null, which same then reads as an empty string, so a missing voice
     * equals a voice whose path is null or empty.
     */
    private static String voicePath(VoiceInfo voice) {
        return voice == null ? null : voice.getVoice_path();
    }

    /**
     * Compares the four answer parts position by position. Both arrays always have length 4, so
     * indexing right with left's length cannot overrun.
     */
    private static boolean sameAnswer(AnswerInfo a, AnswerInfo b) {
        String[] left = answerContent(a);
        String[] right = answerContent(b);
        for (int i = 0; i < left.length; i++) {
            if (!same(left[i], right[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fixes the part order as words, picture ids, picture paths and voice path. Both sides are
     * built by this one method, so their positions always line up.
     */
    private static String[] answerContent(AnswerInfo answer) {
        if (answer == null) {
            // A null answer becomes four nulls, which same reads as empty strings, so a missing
            // AnswerInfo equals one whose parts are all null or empty.
            return new String[4];
        }
        return new String[] {answer.getAnswerWords(), answer.getAnswerPicIds(),
                answer.getAnswerPicPaths(), voicePath(answer.getAnswerVoice())};
    }

    /**
     * Turns null into an empty string, then runs an exact, case-sensitive equals: same(null, "")
     * is true, while same(null, "a") and same("A", "a") are false. Nothing is trimmed.
     */
    private static boolean same(String a, String b) {
        return (a == null ? "" : a).equals(b == null ? "" : b);
    }
}
