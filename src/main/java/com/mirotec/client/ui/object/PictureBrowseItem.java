/*
 * Carries one picture's path, time text and download flag between screens as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order (path, time,
 * then canDownload), or values land in the wrong fields.
 */
package com.mirotec.client.ui.object;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureBrowseItem implements Parcelable {

    private String picturePath;
    private String time;
    /**
     * Stored as an int; inside this class it is read only when writing to a Parcel.
     */
    private int canDownload;

    public PictureBrowseItem() {
    }

    protected PictureBrowseItem(Parcel in) {
        picturePath = in.readString();
        time = in.readString();
        canDownload = in.readInt();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances. newArray
     * only allocates an empty array.
     */
    public static final Creator<PictureBrowseItem> CREATOR = new Creator<PictureBrowseItem>() {
        @Override
        public PictureBrowseItem createFromParcel(Parcel in) {
            return new PictureBrowseItem(in);
        }

        @Override
        public PictureBrowseItem[] newArray(int size) {
            return new PictureBrowseItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picturePath);
        dest.writeString(time);
        dest.writeInt(canDownload);
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCanDownload(int canDownload) {
        this.canDownload = canDownload;
    }
}
