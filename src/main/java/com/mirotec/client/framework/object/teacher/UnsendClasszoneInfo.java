/*
 * Holds one pending post as mutable fields: ids, text, picture details, a time, a verify string, a
 * sending value and location strings. Everything is set and read through plain accessors, with no
 * check that related fields agree.
 */
package com.mirotec.client.framework.object.teacher;

public class UnsendClasszoneInfo {

    private int id;
    private int user_id;
    private String user_logo;
    private int school_id;
    private int class_id;
    private String words;
    /**
     * picture_count is an int kept apart from picture_name and picture_path. Nothing here checks
     * that the count matches the names or paths stored.
     */
    private int picture_count;
    private String picture_name;
    private String picture_path;
    private String time;
    /**
     * verify and time are unparsed Strings, stored exactly as given.
     */
    private String verify;
    /**
     * sending is an int that defaults to 0. Its meaning is not checked here, so any value is kept.
     */
    private int sending;
    /**
     * position, longitude and latitude are all Strings. No numeric parsing or range check is done
     * on the coordinates.
     */
    private String position;
    private String longitude;
    private String latitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public int getPicture_count() {
        return picture_count;
    }

    public void setPicture_count(int picture_count) {
        this.picture_count = picture_count;
    }

    public String getPicture_name() {
        return picture_name;
    }

    public void setPicture_name(String picture_name) {
        this.picture_name = picture_name;
    }

    public String getPicture_path() {
        return picture_path;
    }

    public void setPicture_path(String picture_path) {
        this.picture_path = picture_path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public int getSending() {
        return sending;
    }

    public void setSending(int sending) {
        this.sending = sending;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
