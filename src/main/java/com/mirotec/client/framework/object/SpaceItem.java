/*
 * Holds one item: an id, a SpaceUserInfo user, text, an optional VoiceData, a list of PictureData,
 * time strings, location strings, and favourite and comment lists. All fields are set and read
 * directly, so a returned list is the same instance that was set. Reference fields stay null until
 * assigned.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class SpaceItem {

    private int id;
    private SpaceUserInfo user;
    private String words;
    private VoiceData voice;
    private List<PictureData> pictures;
    /**
     * time and time_str are two independent Strings, and this class never derives one from the
     * other.
     */
    private String time;
    private String time_str;
    /**
     * can_edit is an int, not a boolean, and no range is enforced here.
     */
    private int can_edit;
    private String position;
    /**
     * Longitude and latitude are Strings, so any numeric use needs parsing by the caller. A null
     * or unparseable value is not rejected here.
     */
    private String longitude;
    private String latitude;
    /**
     * Both lists may be null when never set, so callers that iterate them need a null check.
     */
    private List<FavoriteData> favor_list;
    private List<CommentData> comment_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public SpaceUserInfo getUser() {
        return user;
    }

    public void setUser(SpaceUserInfo user) {
        this.user = user;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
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
