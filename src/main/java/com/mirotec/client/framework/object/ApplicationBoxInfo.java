package com.mirotec.client.framework.object;

public class ApplicationBoxInfo {

    private int schoolIdOrChildId;
    private int appId;
    private String appName;
    private String appIcon;
    private String appUrl;

    public int getSchoolIdOrChildId() {
        return schoolIdOrChildId;
    }

    public void setSchoolIdOrChildId(int schoolIdOrChildId) {
        this.schoolIdOrChildId = schoolIdOrChildId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
