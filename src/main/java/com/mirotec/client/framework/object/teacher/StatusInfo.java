/*
 * Holds a set of status values as mutable fields, some as Strings and some as ints, each exposed
 * through its own getter and setter. There is no logic and no link between fields, so every value
 * stays exactly as its setter received it.
 */
package com.mirotec.client.framework.object.teacher;

public class StatusInfo {

    private int statusId;
    /**
     * notice, newClassFeed, newClassFc, newTreeFeed, newTreeFc, newClassRecord and missionMsg are
     * all Strings. Nothing here converts them to numbers or checks their contents.
     */
    private String notice;
    private String newClassFeed;
    private String newClassFc;
    private String newTreeFeed;
    private String newTreeFc;
    /**
     * found, faq, around and appPractice are ints that default to 0 until set.
     */
    private int found;
    private int faq;
    private int around;
    private int appPractice;
    /**
     * appLeave is an int and appLeaveStr is a separate String. Setting one never updates the
     * other, so callers that need both must set both.
     */
    private int appLeave;
    private String appLeaveStr;
    private String newClassRecord;
    private String missionMsg;
    /**
     * app_exercises and app_exercises_str form the same kind of independent pair as appLeave and
     * appLeaveStr.
     */
    private int app_exercises;
    private String app_exercises_str;

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNewClassFeed() {
        return newClassFeed;
    }

    public void setNewClassFeed(String newClassFeed) {
        this.newClassFeed = newClassFeed;
    }

    public String getNewClassFc() {
        return newClassFc;
    }

    public void setNewClassFc(String newClassFc) {
        this.newClassFc = newClassFc;
    }

    public String getNewTreeFeed() {
        return newTreeFeed;
    }

    public void setNewTreeFeed(String newTreeFeed) {
        this.newTreeFeed = newTreeFeed;
    }

    public String getNewTreeFc() {
        return newTreeFc;
    }

    public void setNewTreeFc(String newTreeFc) {
        this.newTreeFc = newTreeFc;
    }

    public int getFound() {
        return found;
    }

    public void setFound(int found) {
        this.found = found;
    }

    public int getFaq() {
        return faq;
    }

    public void setFaq(int faq) {
        this.faq = faq;
    }

    public int getAround() {
        return around;
    }

    public void setAround(int around) {
        this.around = around;
    }

    public int getAppPractice() {
        return appPractice;
    }

    public void setAppPractice(int appPractice) {
        this.appPractice = appPractice;
    }

    public int getAppLeave() {
        return appLeave;
    }

    public void setAppLeave(int appLeave) {
        this.appLeave = appLeave;
    }

    public String getAppLeaveStr() {
        return appLeaveStr;
    }

    public void setAppLeaveStr(String appLeaveStr) {
        this.appLeaveStr = appLeaveStr;
    }

    public String getNewClassRecord() {
        return newClassRecord;
    }

    public void setNewClassRecord(String newClassRecord) {
        this.newClassRecord = newClassRecord;
    }

    public String getMissionMsg() {
        return missionMsg;
    }

    public void setMissionMsg(String missionMsg) {
        this.missionMsg = missionMsg;
    }

    public int getApp_exercises() {
        return app_exercises;
    }

    public void setApp_exercises(int app_exercises) {
        this.app_exercises = app_exercises;
    }

    public String getApp_exercises_str() {
        return app_exercises_str;
    }

    public void setApp_exercises_str(String app_exercises_str) {
        this.app_exercises_str = app_exercises_str;
    }
}
