/*
 * Flat holder for a practice record: ids, counters and times as ints, course and text fields as
 * Strings, and voice and picture references as single Strings rather than nested objects. Every
 * accessor reads or writes one field directly, with no checks or conversions.
 */
package com.mirotec.client.framework.object;

public class PracticeInfo {

    private int schoolId;
    private int type;
    /**
     * classes is one String rather than a list, and nothing here splits or validates it.
     */
    private String classes;
    private int practiceId;
    private int uid;
    private int ctime;
    private int publishNum;
    private int fav;
    private int ptype;
    private int courseId;
    private String courseName;
    private String words;
    private String uName;
    /**
     * voiceIds and pictureIds are Strings holding whatever id text the caller sets. Unlike
     * PracticeGetListDataItem, this class keeps no VoiceDataPractice or PictureData objects.
     */
    private String voiceIds;
    private String pictureIds;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getPublishNum() {
        return publishNum;
    }

    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * getuName and setuName follow the field uName exactly, with a lower-case u after get and set.
     * Tools that map properties by accessor name see this exact spelling.
     */
    public String getuName() {
        return uName;
    }

    public void setuName(String uName) {
        this.uName = uName;
    }

    public String getVoiceIds() {
        return voiceIds;
    }

    public void setVoiceIds(String voiceIds) {
        this.voiceIds = voiceIds;
    }

    public String getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }
}
