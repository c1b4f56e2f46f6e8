/*
 * Holds one user's settings as flat fields: two time strings named dndStartTime and dndEndTime,
 * several options stored as ints, and a single good flag. Each accessor reads or writes its field
 * directly, with no range checks.
 */
package com.mirotec.client.framework.object;

public class SettingsInfo {

    private int settingsId;
    private int settingsUserId;
    /**
     * Start and end times are Strings. Nothing here parses them or checks that the start comes
     * before the end.
     */
    private String dndStartTime;
    private String dndEndTime;
    /**
     * These option fields are ints, not booleans, so callers compare them against numbers, and
     * this class does not restrict them to 0 or 1.
     */
    private int isDND;
    private int isNotificationIcon;
    private int isOnlyWifi;
    private int isSaveData;
    private int isSoundRemind;
    private int isVibrateRemind;
    /**
     * is_ear_mode keeps snake case in both its field and accessor names, unlike the camel-case
     * fields around it.
     */
    private int is_ear_mode;
    /**
     * good is the only boolean here, so its getter is isGood rather than a getIs form.
     */
    private boolean good;

    public int getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(int settingsId) {
        this.settingsId = settingsId;
    }

    public int getSettingsUserId() {
        return settingsUserId;
    }

    public void setSettingsUserId(int settingsUserId) {
        this.settingsUserId = settingsUserId;
    }

    /**
     * The accessors use the upper-case DND spelling, getDNDStartTime and setDNDStartTime, while
     * the field itself is dndStartTime.
     */
    public String getDNDStartTime() {
        return dndStartTime;
    }

    public void setDNDStartTime(String dndStartTime) {
        this.dndStartTime = dndStartTime;
    }

    public String getDNDEndTime() {
        return dndEndTime;
    }

    public void setDNDEndTime(String dndEndTime) {
        this.dndEndTime = dndEndTime;
    }

    public int getIsDND() {
        return isDND;
    }

    public void setIsDND(int isDND) {
        this.isDND = isDND;
    }

    public int getIsNotificationIcon() {
        return isNotificationIcon;
    }

    public void setIsNotificationIcon(int isNotificationIcon) {
        this.isNotificationIcon = isNotificationIcon;
    }

    public int getIsOnlyWifi() {
        return isOnlyWifi;
    }

    public void setIsOnlyWifi(int isOnlyWifi) {
        this.isOnlyWifi = isOnlyWifi;
    }

    public int getIsSaveData() {
        return isSaveData;
    }

    public void setIsSaveData(int isSaveData) {
        this.isSaveData = isSaveData;
    }

    public int getIsSoundRemind() {
        return isSoundRemind;
    }

    public void setIsSoundRemind(int isSoundRemind) {
        this.isSoundRemind = isSoundRemind;
    }

    public int getIsVibrateRemind() {
        return isVibrateRemind;
    }

    public void setIsVibrateRemind(int isVibrateRemind) {
        this.isVibrateRemind = isVibrateRemind;
    }

    public int getIs_ear_mode() {
        return is_ear_mode;
    }

    public void setIs_ear_mode(int is_ear_mode) {
        this.is_ear_mode = is_ear_mode;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }
}
