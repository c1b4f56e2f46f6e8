/*
 * Holds one grow tree entry. It has entry, child and submitter ids, the submitter's name, logo,
 * relation and time, a time-ago string, mark and comment text, an image id string and a voice id.
 * It also has an edit flag, a position with longitude and latitude strings, and lists of
 * FavoriteInfo and CommentInfo. Both lists start as empty ArrayLists, so a fresh object can be
 * iterated or added to at once. Getters return the stored references, and setters replace them
 * without copying.
 */
package com.mirotec.client.framework.object.family;

import com.mirotec.client.framework.object.CommentInfo;
import com.mirotec.client.framework.object.FavoriteInfo;

import java.util.ArrayList;
import java.util.List;

public class GrowTreeInfo {

    private int growtree_id;
    private int growtree_child_id;
    private int growtree_submiter_id;
    private String growtree_submiter_name;
    private String growtree_submiter_logo;
    private String growtree_submiter_relation;
    private String growtree_submiter_time;
    private String growtree_time_ago;
    private String growtree_mark;
    private String growtree_comment;
    /**
     * The image id is kept as a String even though the voice id is an int, so the two need
     * different handling when parsed.
     */
    private String growtree_image_id;
    private int growtree_voice_id;
    /**
     * An int rather than a boolean, and its setter stores any value with no check.
     */
    private int growtree_can_edit;
    private String position;
    /**
     * Longitude and latitude are strings, so numeric use needs parsing, and any text is accepted.
     */
    private String longitude;
    private String latitude;
    /**
     * Starts as an empty list rather than null, so getFavInfoList returns a usable list until
     * setFavInfoList is given something else.
     */
    private List<FavoriteInfo> favInfoList = new ArrayList<FavoriteInfo>();
    private List<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();

    public int getGrowtree_id() {
        return growtree_id;
    }

    public void setGrowtree_id(int growtree_id) {
        this.growtree_id = growtree_id;
    }

    public int getGrowtree_child_id() {
        return growtree_child_id;
    }

    public void setGrowtree_child_id(int growtree_child_id) {
        this.growtree_child_id = growtree_child_id;
    }

    public int getGrowtree_submiter_id() {
        return growtree_submiter_id;
    }

    public void setGrowtree_submiter_id(int growtree_submiter_id) {
        this.growtree_submiter_id = growtree_submiter_id;
    }

    /**
     * No setter accompanies this getter, so the name cannot be changed through this class.
     */
    public String getGrowtree_submiter_name() {
        return growtree_submiter_name;
    }

    public String getGrowtree_submiter_logo() {
        return growtree_submiter_logo;
    }

    public void setGrowtree_submiter_logo(String growtree_submiter_logo) {
        this.growtree_submiter_logo = growtree_submiter_logo;
    }

    public String getGrowtree_submiter_relation() {
        return growtree_submiter_relation;
    }

    public void setGrowtree_submiter_relation(String growtree_submiter_relation) {
        this.growtree_submiter_relation = growtree_submiter_relation;
    }

    public String getGrowtree_submiter_time() {
        return growtree_submiter_time;
    }

    public void setGrowtree_submiter_time(String growtree_submiter_time) {
        this.growtree_submiter_time = growtree_submiter_time;
    }

    public String getGrowtree_time_ago() {
        return growtree_time_ago;
    }

    public void setGrowtree_time_ago(String growtree_time_ago) {
        this.growtree_time_ago = growtree_time_ago;
    }

    public String getGrowtree_mark() {
        return growtree_mark;
    }

    public void setGrowtree_mark(String growtree_mark) {
        this.growtree_mark = growtree_mark;
    }

    public String getGrowtree_comment() {
        return growtree_comment;
    }

    public void setGrowtree_comment(String growtree_comment) {
        this.growtree_comment = growtree_comment;
    }

    public String getGrowtree_image_id() {
        return growtree_image_id;
    }

    public void setGrowtree_image_id(String growtree_image_id) {
        this.growtree_image_id = growtree_image_id;
    }

    public int getGrowtree_voice_id() {
        return growtree_voice_id;
    }

    public void setGrowtree_voice_id(int growtree_voice_id) {
        this.growtree_voice_id = growtree_voice_id;
    }

    public int getGrowtree_can_edit() {
        return growtree_can_edit;
    }

    public void setGrowtree_can_edit(int growtree_can_edit) {
        this.growtree_can_edit = growtree_can_edit;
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

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's favourites.
     */
    public List<FavoriteInfo> getFavInfoList() {
        return favInfoList;
    }

    /**
     * Replaces the list reference; passing null makes later getFavInfoList calls return null,
     * undoing the empty default.
     */
    public void setFavInfoList(List<FavoriteInfo> favInfoList) {
        this.favInfoList = favInfoList;
    }

    public List<CommentInfo> getCommentInfoList() {
        return commentInfoList;
    }

    /**
     * Like setFavInfoList, stores the reference as given, so the caller and this object share the
     * same list afterwards.
     */
    public void setCommentInfoList(List<CommentInfo> commentInfoList) {
        this.commentInfoList = commentInfoList;
    }
}
