/*
 * Describes one picture by id, three URL strings, width, height and a submit-time string, and can
 * be sent between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must stay mirror images: both handle an int, three Strings, two ints and a String, in that
 * order, and CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.mirotec.client.framework.object.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureInfo implements Parcelable {

    private int picture_id;
    private String picture_small_url;
    private String picture_middle_url;
    private String picture_big_url;
    private int picture_width;
    private int picture_height;
    private String picture_submit_time;

    /**
     * The empty constructor lets callers build an instance field by field through the setters. The
     * Parcel constructor is used only for unparceling.
     */
    public PictureInfo() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. Adding, removing or reordering a
     * field on one side only would shift every later value, for example a URL would be read where
     * an int belongs.
     */
    protected PictureInfo(Parcel in) {
        picture_id = in.readInt();
        picture_small_url = in.readString();
        picture_middle_url = in.readString();
        picture_big_url = in.readString();
        picture_width = in.readInt();
        picture_height = in.readInt();
        picture_submit_time = in.readString();
    }

    /**
     * Android's Parcelable contract requires a public static field with exactly this name; without
     * it, a PictureInfo cannot be read back from a Parcel or Intent.
     */
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel in) {
            return new PictureInfo(in);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the wire layout that the Parcel constructor reads back, so any
        // change must be made on both sides together.
        dest.writeInt(picture_id);
        dest.writeString(picture_small_url);
        dest.writeString(picture_middle_url);
        dest.writeString(picture_big_url);
        dest.writeInt(picture_width);
        dest.writeInt(picture_height);
        dest.writeString(picture_submit_time);
    }

    public int getPicture_id() {
        return picture_id;
    }

    public void setPicture_id(int picture_id) {
        this.picture_id = picture_id;
    }

    public String getPicture_small_url() {
        return picture_small_url;
    }

    public void setPicture_small_url(String picture_small_url) {
        this.picture_small_url = picture_small_url;
    }

    public String getPicture_middle_url() {
        return picture_middle_url;
    }

    public void setPicture_middle_url(String picture_middle_url) {
        this.picture_middle_url = picture_middle_url;
    }

    public String getPicture_big_url() {
        return picture_big_url;
    }

    public void setPicture_big_url(String picture_big_url) {
        this.picture_big_url = picture_big_url;
    }

    public int getPicture_width() {
        return picture_width;
    }

    public void setPicture_width(int picture_width) {
        this.picture_width = picture_width;
    }

    public int getPicture_height() {
        return picture_height;
    }

    public void setPicture_height(int picture_height) {
        this.picture_height = picture_height;
    }

    public String getPicture_submit_time() {
        return picture_submit_time;
    }

    public void setPicture_submit_time(String picture_submit_time) {
        this.picture_submit_time = picture_submit_time;
    }
}
