/*
 * Holds one tree entry with the same content fields as SpaceItem, plus a child_id and a tag, and a
 * TreeSubmiterData user in place of SpaceUserInfo. Every accessor reads or writes its field
 * directly, so lists are shared by reference and references stay null until set.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class TreeData {

    private int id;
    /**
     * child_id is an int that defaults to 0 when never set, so 0 cannot be told apart from a
     * missing value here.
     */
    private int child_id;
    private TreeSubmiterData user;
    private String words;
    /**
     * tag is a single String, and this class does not split it into several tags.
     */
    private String tag;
    private VoiceData voice;
    private List<PictureData> pictures;
    private String time;
    /**
     * time and time_str are independent Strings, so setting one does not update the other.
     */
    private String time_str;
    /**
     * can_edit is an int, not a boolean, and nothing limits its range.
     */
    private int can_edit;
    private String position;
    /**
     * Coordinates are Strings, not numbers, so callers must parse them and handle null or bad
     * text.
     */
    private String longitude;
    private String latitude;
    /**
     * Either list can be null if it was never set, so callers need a null check before iterating.
     */
    private List<FavoriteData> favor_list;
    private List<CommentData> comment_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChild_id() {
        return child_id;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
    }

    public TreeSubmiterData getUser() {
        return user;
    }

    public void setUser(TreeSubmiterData user) {
        this.user = user;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public VoiceData getVoice() {
        return voice;
    }

    public void setVoice(VoiceData voice) {
        this.voice = voice;
    }

    public List<PictureData> getPictures() {
        return pictures;
    }

    public void setPictures(List<PictureData> pictures) {
        this.pictures = pictures;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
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

    public List<FavoriteData> getFavor_list() {
        return favor_list;
    }

    public void setFavor_list(List<FavoriteData> favor_list) {
        this.favor_list = favor_list;
    }

    public List<CommentData> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<CommentData> comment_list) {
        this.comment_list = comment_list;
    }
}
