package com.mirotec.client.framework.object.teacher;

public class StatusInfo {

    private int statusId;
    private String notice;
    private String newClassFeed;
    private String newClassFc;
    private String newTreeFeed;
    private String newTreeFc;
    private int found;
    private int faq;
    private int around;
    private int appPractice;
    private int appLeave;
    private String appLeaveStr;
    private String newClassRecord;
    private String missionMsg;
    private int app_exercises;
    private String app_exercises_str;

    public int getStatusId() {
        return statusId;
    }

    public String getNotice() {
        return notice;
    }

    public String getNewClassFeed() {
        return newClassFeed;
    }

    public String getNewClassFc() {
        return newClassFc;
    }

    public String getNewTreeFeed() {
        return newTreeFeed;
    }

    public String getNewTreeFc() {
        return newTreeFc;
    }

    public int getFound() {
        return found;
    }

    public int getFaq() {
        return faq;
    }

    public int getAround() {
        return around;
    }

    public int getAppPractice() {
        return appPractice;
    }

    public int getAppLeave() {
        return appLeave;
    }

    public String getAppLeaveStr() {
        return appLeaveStr;
    }

    public String getNewClassRecord() {
        return newClassRecord;
    }

    public String getMissionMsg() {
        return missionMsg;
    }

    public int getApp_exercises() {
        return app_exercises;
    }

    public String getApp_exercises_str() {
        return app_exercises_str;
    }
}
