/*
 * Holds one class-zone post: ids, text fields, submitter details, location strings, and two lists
 * of FavoriteInfo and CommentInfo entries. Every accessor stores or returns values unchanged, so
 * the object is filled field by field and read back the same way. The two lists start empty rather
 * than null, and the getters hand out the live list, so adding to a returned list changes this
 * object's contents directly.
 */
package com.mirotec.client.framework.object.teacher;

import com.mirotec.client.framework.object.CommentInfo;
import com.mirotec.client.framework.object.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassZoneInfo {

    private int classZoneId;
    private int classZoneClassId;
    private String classZoneArea;
    private String classZoneType;
    private String classZoneContent;
    private String classZoneImage;
    private String classZoneLogo;
    private int classZoneSubmiterId;
    private String classZoneSubmiterNick;
    private int classZoneSubmiterSex;
    private String classzone_submiter_name;
    /**
     * classZoneTime and classzone_time_str are separate strings; no code here derives one from the
     * other, so setting one leaves the other unchanged.
     */
    private String classZoneTime;
    private String classzone_time_str;
    private int classzone_void_id;
    /**
     * can_edit and classzone_void_id are plain ints with no range check, and this class does not
     * interpret either value.
     */
    private int can_edit;
    /**
     * Position, longitude and latitude are kept as strings, so coordinates are neither parsed nor
     * range-checked here; any text is stored as is.
     */
    private String position;
    private String longitude;
    private String latitude;
    /**
     * Both lists are created empty at construction, so a fresh instance returns an empty list, not
     * null, from either getter until a setter replaces it.
     */
    private List<FavoriteInfo> favInfoList = new ArrayList<FavoriteInfo>();
    private List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();

    public int getClassZoneId() {
        return classZoneId;
    }

    public void setClassZoneId(int classZoneId) {
        this.classZoneId = classZoneId;
    }

    public int getClassZoneClassId() {
        return classZoneClassId;
    }

    public void setClassZoneClassId(int classZoneClassId) {
        this.classZoneClassId = classZoneClassId;
    }

    public String getClassZoneArea() {
        return classZoneArea;
    }

    public void setClassZoneArea(String classZoneArea) {
        this.classZoneArea = classZoneArea;
    }

    public String getClassZoneType() {
        return classZoneType;
    }

    public void setClassZoneType(String classZoneType) {
        this.classZoneType = classZoneType;
    }

    public String getClassZoneContent() {
        return classZoneContent;
    }

    public void setClassZoneContent(String classZoneContent) {
        this.classZoneContent = classZoneContent;
    }

    public String getClassZoneImage() {
        return classZoneImage;
    }

    public void setClassZoneImage(String classZoneImage) {
        this.classZoneImage = classZoneImage;
    }

    public String getClassZoneLogo() {
        return classZoneLogo;
    }

    public void setClassZoneLogo(String classZoneLogo) {
        this.classZoneLogo = classZoneLogo;
    }

    public int getClassZoneSubmiterId() {
        return classZoneSubmiterId;
    }

    public void setClassZoneSubmiterId(int classZoneSubmiterId) {
        this.classZoneSubmiterId = classZoneSubmiterId;
    }

    public String getClassZoneSubmiterNick() {
        return classZoneSubmiterNick;
    }

    public void setClassZoneSubmiterNick(String classZoneSubmiterNick) {
        this.classZoneSubmiterNick = classZoneSubmiterNick;
    }

    public int getClassZoneSubmiterSex() {
        return classZoneSubmiterSex;
    }

    public void setClassZoneSubmiterSex(int classZoneSubmiterSex) {
        this.classZoneSubmiterSex = classZoneSubmiterSex;
    }

    public String getClasszone_submiter_name() {
        return classzone_submiter_name;
    }

    public void setClasszone_submiter_name(String classzone_submiter_name) {
        this.classzone_submiter_name = classzone_submiter_name;
    }

    public String getClassZoneTime() {
        return classZoneTime;
    }

    public void setClassZoneTime(String classZoneTime) {
        this.classZoneTime = classZoneTime;
    }

    public String getClasszone_time_str() {
        return classzone_time_str;
    }

    public void setClasszone_time_str(String classzone_time_str) {
        this.classzone_time_str = classzone_time_str;
    }

    public int getClasszone_void_id() {
        return classzone_void_id;
    }

    public void setClasszone_void_id(int classzone_void_id) {
        this.classzone_void_id = classzone_void_id;
    }

    public int getCan_edit() {
        return can_edit;
    }

    public void setCan_edit(int can_edit) {
        this.can_edit = can_edit;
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

    public List<FavoriteInfo> getFavInfoList() {
        return favInfoList;
    }

    /**
     * Stores the given list reference itself, not a copy. Passing null here makes getFavInfoList
     * return null, so code iterating the result would then need a null check.
     */
    public void setFavInfoList(List<FavoriteInfo> favInfoList) {
        this.favInfoList = favInfoList;
    }

    public List<CommentInfo> getCommentInfoList() {
        return commentInfoList;
    }

    /**
     * As with setFavInfoList, the reference is kept as given, so later changes the caller makes to
     * that list are visible through getCommentInfoList.
     */
    public void setCommentInfoList(List<CommentInfo> commentInfoList) {
        this.commentInfoList = commentInfoList;
    }
}
