/*
 * Holds one notify entry: its id, the sender's id, logo, name and type, words, two time strings,
 * voice and video ids, a picture id string, and the related user's id, name, head, sex and mobile.
 * Only getters exist, so every field keeps the value it held when the object was filled.
 */
package com.mirotec.client.framework.object.family;

public class FamilyNotifyInfo {

    private int notify_id;
    private int notify_from_id;
    private String notify_from_logo;
    private String notify_from_name;
    private int notify_from_type;
    private String notify_words;
    /**
     * notify_time and notify_time_str are kept separately, and nothing here derives one from the
     * other.
     */
    private String notify_time;
    private String notify_time_str;
    private int notify_voice_id;
    private int videoId;
    /**
     * Picture ids are held as one string rather than a list, so any split into separate ids
     * happens outside this class.
     */
    private String notify_picture_ids;
    private int userId;
    private String userName;
    private String userHead;
    private int userSex;
    private String userMobile;

    public int getNotify_id() {
        return notify_id;
    }

    public int getNotify_from_id() {
        return notify_from_id;
    }

    public String getNotify_from_logo() {
        return notify_from_logo;
    }

    public String getNotify_from_name() {
        return notify_from_name;
    }

    public int getNotify_from_type() {
        return notify_from_type;
    }

    public String getNotify_words() {
        return notify_words;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public String getNotify_time_str() {
        return notify_time_str;
    }

    public int getNotify_voice_id() {
        return notify_voice_id;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getNotify_picture_ids() {
        return notify_picture_ids;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public int getUserSex() {
        return userSex;
    }

    public String getUserMobile() {
        return userMobile;
    }
}
