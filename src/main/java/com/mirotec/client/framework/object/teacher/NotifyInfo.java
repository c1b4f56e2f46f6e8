/*
 * Holds one notify entry as mutable fields describing its sender, the user it relates to, its
 * text, its time and its attached media. Every member is a plain getter or setter with no parsing
 * or cross-checks, so each field is independent of the others.
 */
package com.mirotec.client.framework.object.teacher;

import java.util.List;

public class NotifyInfo {

    private int notify_id;
    private int notify_school_id;
    /**
     * The notify_from_* fields and the user* fields are kept separately, and nothing here requires
     * them to describe the same person.
     */
    private int notify_from_id;
    private String notify_from_logo;
    private String notify_from_name;
    private int notify_from_type;
    private String notify_label;
    private String notify_type_name;
    private String notify_words;
    /**
     * notify_time and notify_time_str are independent Strings. Unlike NotificationInfo, this class
     * never parses its time, so no fallback to 0 applies.
     */
    private String notify_time;
    private String notify_time_str;
    /**
     * notify_voice_id and videoId are ints that read as 0 until set. Nothing here distinguishes 0
     * from an id that was actually supplied.
     */
    private int notify_voice_id;
    private int videoId;
    /**
     * notify_picture_ids is a separate String from the pictures list. Nothing keeps the two in
     * step, so their contents may differ.
     */
    private String notify_picture_ids;
    /**
     * pictures is null until setPictures is called.
     */
    private List<PictureInfo> pictures;
    private int userId;
    private String userName;
    private String userHead;
    private int userSex;
    private String userMobile;

    public int getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(int notify_id) {
        this.notify_id = notify_id;
    }

    public int getNotify_school_id() {
        return notify_school_id;
    }

    public void setNotify_school_id(int notify_school_id) {
        this.notify_school_id = notify_school_id;
    }

    public int getNotify_from_id() {
        return notify_from_id;
    }

    public void setNotify_from_id(int notify_from_id) {
        this.notify_from_id = notify_from_id;
    }

    public String getNotify_from_logo() {
        return notify_from_logo;
    }

    public void setNotify_from_logo(String notify_from_logo) {
        this.notify_from_logo = notify_from_logo;
    }

    public String getNotify_from_name() {
        return notify_from_name;
    }

    public void setNotify_from_name(String notify_from_name) {
        this.notify_from_name = notify_from_name;
    }

    public int getNotify_from_type() {
        return notify_from_type;
    }

    public void setNotify_from_type(int notify_from_type) {
        this.notify_from_type = notify_from_type;
    }

    public String getNotify_label() {
        return notify_label;
    }

    public String getNotify_type_name() {
        return notify_type_name;
    }

    public String getNotify_words() {
        return notify_words;
    }

    public void setNotify_words(String notify_words) {
        this.notify_words = notify_words;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public void setNotify_time(String notify_time) {
        this.notify_time = notify_time;
    }

    public String getNotify_time_str() {
        return notify_time_str;
    }

    public void setNotify_time_str(String notify_time_str) {
        this.notify_time_str = notify_time_str;
    }

    public int getNotify_voice_id() {
        return notify_voice_id;
    }

    public void setNotify_voice_id(int notify_voice_id) {
        this.notify_voice_id = notify_voice_id;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getNotify_picture_ids() {
        return notify_picture_ids;
    }

    public List<PictureInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureInfo> pictures) {
        // The list reference is stored as is, so changes a caller later makes to that list are
        // visible through getPictures, and the reverse also holds.
        this.pictures = pictures;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
