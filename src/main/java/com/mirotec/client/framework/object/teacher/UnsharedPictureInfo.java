/*
 * Holds one pending picture share as mutable fields: ids, text, picture count, name and path, two
 * integer options, a time, a verify string and a sending value. All are plain accessors with no
 * checks between fields.
 */
package com.mirotec.client.framework.object.teacher;

public class UnsharedPictureInfo {

    private int id;
    private int user_id;
    private int school_id;
    /**
     * Unlike the int user_id and school_id, class_id and student_id are Strings, so they can hold
     * any text rather than a single number.
     */
    private String class_id;
    private String student_id;
    private String words;
    /**
     * picture_count is independent of picture_name and picture_path. Nothing here keeps them
     * consistent.
     */
    private int picture_count;
    private String picture_name;
    private String picture_path;
    /**
     * send_to, sync_album and sending are ints that default to 0. Any value a caller stores is
     * kept unchanged.
     */
    private int send_to;
    private int sync_album;
    private String time;
    private String verify;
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

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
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

    public int getSend_to() {
        return send_to;
    }

    public void setSend_to(int send_to) {
        this.send_to = send_to;
    }

    public int getSync_album() {
        return sync_album;
    }

    public void setSync_album(int sync_album) {
        this.sync_album = sync_album;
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
}
