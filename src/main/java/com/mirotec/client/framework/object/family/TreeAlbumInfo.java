/*
 * Carries one tree album entry: its id, child id, comment, submit time, mark and an int image id.
 * It also holds the submitter's id, name, nick, sex, logo, title and mobile, an edit flag and a
 * time string. It implements Parcelable so Android can pass it between components. writeToParcel
 * writes the fifteen fields in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. Every field except treealbum_submiter_mobile has a setter; in
 * the shown code that one is set only by the Parcel constructor.
 */
package com.mirotec.client.framework.object.family;

import android.os.Parcel;
import android.os.Parcelable;

public class TreeAlbumInfo implements Parcelable {

    private int treealbum_id;
    private int treealbum_child_id;
    private String treealbum_comment;
    private String treealbum_submiter_time;
    private String treealbum_mark;
    /**
     * An int here, while GrowTreeInfo keeps its image id as a String, so converting between the
     * two needs parsing.
     */
    private int treealbum_image_id;
    private int treealbum_submiter_id;
    private String treealbum_submiter_name;
    private String treealbum_submiter_nick;
    private int treealbum_submiter_sex;
    private String treealbum_submiter_logo;
    private String treealbum_submiter_title;
    private String treealbum_submiter_mobile;
    /**
     * An int flag, and its setter does no range check.
     */
    private int treealbum_can_edit;
    private String treealbum_time_str;

    /**
     * Leaves every int at 0 and every String null; callers fill fields through the setters.
     */
    public TreeAlbumInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: int, int, three Strings, int, int, two
     * Strings, int, three Strings, int, String. Moving one read shifts all later ones, so ints and
     * strings land in the wrong fields or the reads fail.
     */
    protected TreeAlbumInfo(Parcel in) {
        treealbum_id = in.readInt();
        treealbum_child_id = in.readInt();
        treealbum_comment = in.readString();
        treealbum_submiter_time = in.readString();
        treealbum_mark = in.readString();
        treealbum_image_id = in.readInt();
        treealbum_submiter_id = in.readInt();
        treealbum_submiter_name = in.readString();
        treealbum_submiter_nick = in.readString();
        treealbum_submiter_sex = in.readInt();
        treealbum_submiter_logo = in.readString();
        treealbum_submiter_title = in.readString();
        treealbum_submiter_mobile = in.readString();
        treealbum_can_edit = in.readInt();
        treealbum_time_str = in.readString();
    }

    /**
     * Android needs this public static Creator to rebuild TreeAlbumInfo objects and arrays from a
     * Parcel; createFromParcel passes the work to the protected constructor.
     */
    public static final Creator<TreeAlbumInfo> CREATOR = new Creator<TreeAlbumInfo>() {
        @Override
        public TreeAlbumInfo createFromParcel(Parcel in) {
            return new TreeAlbumInfo(in);
        }

        @Override
        public TreeAlbumInfo[] newArray(int size) {
            // Returns an array of the given size whose slots all start null.
            return new TreeAlbumInfo[size];
        }
    };

    /**
     * Returning 0 states that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fifteen fields in the order the constructor reads them and ignores flags. A new
     * field must be added here and in the constructor at matching positions. Null strings pass
     * through Parcel.writeString and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(treealbum_id);
        dest.writeInt(treealbum_child_id);
        dest.writeString(treealbum_comment);
        dest.writeString(treealbum_submiter_time);
        dest.writeString(treealbum_mark);
        dest.writeInt(treealbum_image_id);
        dest.writeInt(treealbum_submiter_id);
        dest.writeString(treealbum_submiter_name);
        dest.writeString(treealbum_submiter_nick);
        dest.writeInt(treealbum_submiter_sex);
        dest.writeString(treealbum_submiter_logo);
        dest.writeString(treealbum_submiter_title);
        dest.writeString(treealbum_submiter_mobile);
        dest.writeInt(treealbum_can_edit);
        dest.writeString(treealbum_time_str);
    }

    public int getTreealbum_id() {
        return treealbum_id;
    }

    public void setTreealbum_id(int treealbum_id) {
        this.treealbum_id = treealbum_id;
    }

    public int getTreealbum_child_id() {
        return treealbum_child_id;
    }

    public void setTreealbum_child_id(int treealbum_child_id) {
        this.treealbum_child_id = treealbum_child_id;
    }

    public String getTreealbum_comment() {
        return treealbum_comment;
    }

    public void setTreealbum_comment(String treealbum_comment) {
        this.treealbum_comment = treealbum_comment;
    }

    public String getTreealbum_submiter_time() {
        return treealbum_submiter_time;
    }

    public void setTreealbum_submiter_time(String treealbum_submiter_time) {
        this.treealbum_submiter_time = treealbum_submiter_time;
    }

    public String getTreealbum_mark() {
        return treealbum_mark;
    }

    public void setTreealbum_mark(String treealbum_mark) {
        this.treealbum_mark = treealbum_mark;
    }

    public int getTreealbum_image_id() {
        return treealbum_image_id;
    }

    public void setTreealbum_image_id(int treealbum_image_id) {
        this.treealbum_image_id = treealbum_image_id;
    }

    public int getTreealbum_submiter_id() {
        return treealbum_submiter_id;
    }

    public void setTreealbum_submiter_id(int treealbum_submiter_id) {
        this.treealbum_submiter_id = treealbum_submiter_id;
    }

    public String getTreealbum_submiter_name() {
        return treealbum_submiter_name;
    }

    public void setTreealbum_submiter_name(String treealbum_submiter_name) {
        this.treealbum_submiter_name = treealbum_submiter_name;
    }

    public String getTreealbum_submiter_nick() {
        return treealbum_submiter_nick;
    }

    public void setTreealbum_submiter_nick(String treealbum_submiter_nick) {
        this.treealbum_submiter_nick = treealbum_submiter_nick;
    }

    public int getTreealbum_submiter_sex() {
        return treealbum_submiter_sex;
    }

    public void setTreealbum_submiter_sex(int treealbum_submiter_sex) {
        this.treealbum_submiter_sex = treealbum_submiter_sex;
    }

    public String getTreealbum_submiter_logo() {
        return treealbum_submiter_logo;
    }

    public void setTreealbum_submiter_logo(String treealbum_submiter_logo) {
        this.treealbum_submiter_logo = treealbum_submiter_logo;
    }

    public String getTreealbum_submiter_title() {
        return treealbum_submiter_title;
    }

    public void setTreealbum_submiter_title(String treealbum_submiter_title) {
        this.treealbum_submiter_title = treealbum_submiter_title;
    }

    /**
     * Returns whatever the Parcel constructor read, or null for an object built with the
     * no-argument constructor.
     */
    public String getTreealbum_submiter_mobile() {
        return treealbum_submiter_mobile;
    }

    public int getTreealbum_can_edit() {
        return treealbum_can_edit;
    }

    public void setTreealbum_can_edit(int treealbum_can_edit) {
        this.treealbum_can_edit = treealbum_can_edit;
    }

    public String getTreealbum_time_str() {
        return treealbum_time_str;
    }

    public void setTreealbum_time_str(String treealbum_time_str) {
        this.treealbum_time_str = treealbum_time_str;
    }
}
