/*
 * Holds one record's values as plain private fields, each read through a getter and most written
 * through a matching setter. No method computes, checks or converts anything, so each getter
 * returns exactly what was last stored, or the Java default of 0 or null.
 */
package com.mirotec.client.framework.object.family;

public class UnreadGrowTreeInfo {

    private int id;
    private int user_id;
    private String user_logo;
    private int child_id;
    private String words;
    /**
     * Kept as its own int, separate from picture_name and picture_path; no code here ties the
     * count to the contents of those strings.
     */
    private int picture_count;
    private String picture_name;
    private String picture_path;
    private String time;
    private String verify;
    /**
     * This field and the four after it have getters but no setters in this class, so code using
     * the class can read them but has no method here to assign them.
     */
    private int forward;
    private String position;
    /**
     * Longitude and latitude are held as strings, so no numeric parsing or range check happens
     * when they are read.
     */
    private String longitude;
    private String latitude;
    private int sending;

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

    public int getChild_id() {
        return child_id;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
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

    public int getForward() {
        return forward;
    }

    public String getPosition() {
        return position;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getSending() {
        return sending;
    }
}
