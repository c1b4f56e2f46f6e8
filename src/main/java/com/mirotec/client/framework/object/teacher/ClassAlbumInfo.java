/*
 * Carries one class-album record and lets Android pass it between components as a Parcelable.
 * writeToParcel flattens the fifteen fields in a fixed order, and the protected Parcel
 * constructor, reached through CREATOR.createFromParcel, reads them back in that same order. Ints
 * and strings are written with separate calls, so the field sequence, not the names, decides which
 * value lands where. The public no-argument constructor builds an empty instance that the setters
 * then fill.
 */
package com.mirotec.client.framework.object.teacher;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassAlbumInfo implements Parcelable {

    /**
     * Each field here appears once in writeToParcel and once in the Parcel constructor, so adding
     * a field means adding it to both at the same position.
     */
    private int classAlbumId;
    private int classAlbumClassId;
    private int classAlbumUserId;
    private String classAlbumComment;
    private int classalbum_image_id;
    private int classalbum_submiter_id;
    private String classalbum_submiter_mobile;
    private String classalbum_submiter_name;
    private String classalbum_submiter_nick;
    private int classalbum_submiter_sex;
    private String classalbum_submiter_logo;
    private String classalbum_submiter_title;
    /**
     * can_edit is kept as an int, not a boolean, and is copied through the parcel as an int
     * without any range check.
     */
    private int classalbum_can_edit;
    private String classalbum_submit_time;
    private String classalbum_time_str;

    /**
     * Leaves every int at 0 and every string at null; used when building an instance through
     * setters rather than from a Parcel.
     */
    public ClassAlbumInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: the first readInt returns the value
     * from the first writeInt. For example, an object written with classAlbumId 7 and
     * classAlbumClassId 3 puts 7 and then 3 into the parcel, and this constructor reads 7 into
     * classAlbumId and 3 into classAlbumClassId. Swapping two reads, or reading a string where an
     * int was written, shifts every later field.
     */
    protected ClassAlbumInfo(Parcel in) {
        classAlbumId = in.readInt();
        classAlbumClassId = in.readInt();
        classAlbumUserId = in.readInt();
        classAlbumComment = in.readString();
        classalbum_image_id = in.readInt();
        classalbum_submiter_id = in.readInt();
        classalbum_submiter_mobile = in.readString();
        classalbum_submiter_name = in.readString();
        classalbum_submiter_nick = in.readString();
        classalbum_submiter_sex = in.readInt();
        classalbum_submiter_logo = in.readString();
        classalbum_submiter_title = in.readString();
        classalbum_can_edit = in.readInt();
        classalbum_submit_time = in.readString();
        classalbum_time_str = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * without it, unmarshalling this class fails.
     */
    public static final Creator<ClassAlbumInfo> CREATOR = new Creator<ClassAlbumInfo>() {
        @Override
        public ClassAlbumInfo createFromParcel(Parcel in) {
            return new ClassAlbumInfo(in);
        }

        // Returns an array of the requested length filled with nulls, which the platform uses when
        // reading arrays of this type.
        @Override
        public ClassAlbumInfo[] newArray(int size) {
            return new ClassAlbumInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor, the only special content this bit mask
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, and every field is written unconditionally. String fields
     * may be null, since writeString accepts null and readString gives null back on the other
     * side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(classAlbumId);
        dest.writeInt(classAlbumClassId);
        dest.writeInt(classAlbumUserId);
        dest.writeString(classAlbumComment);
        dest.writeInt(classalbum_image_id);
        dest.writeInt(classalbum_submiter_id);
        dest.writeString(classalbum_submiter_mobile);
        dest.writeString(classalbum_submiter_name);
        dest.writeString(classalbum_submiter_nick);
        dest.writeInt(classalbum_submiter_sex);
        dest.writeString(classalbum_submiter_logo);
        dest.writeString(classalbum_submiter_title);
        dest.writeInt(classalbum_can_edit);
        dest.writeString(classalbum_submit_time);
        dest.writeString(classalbum_time_str);
    }

    public int getClassAlbumId() {
        return classAlbumId;
    }

    public void setClassAlbumId(int classAlbumId) {
        this.classAlbumId = classAlbumId;
    }

    public int getClassAlbumClassId() {
        return classAlbumClassId;
    }

    public void setClassAlbumClassId(int classAlbumClassId) {
        this.classAlbumClassId = classAlbumClassId;
    }

    public int getClassAlbumUserId() {
        return classAlbumUserId;
    }

    public void setClassAlbumUserId(int classAlbumUserId) {
        this.classAlbumUserId = classAlbumUserId;
    }

    public String getClassAlbumComment() {
        return classAlbumComment;
    }

    public void setClassAlbumComment(String classAlbumComment) {
        this.classAlbumComment = classAlbumComment;
    }

    public int getClassalbum_image_id() {
        return classalbum_image_id;
    }

    public void setClassalbum_image_id(int classalbum_image_id) {
        this.classalbum_image_id = classalbum_image_id;
    }

    public int getClassalbum_submiter_id() {
        return classalbum_submiter_id;
    }

    public void setClassalbum_submiter_id(int classalbum_submiter_id) {
        this.classalbum_submiter_id = classalbum_submiter_id;
    }

    public String getClassalbum_submiter_mobile() {
        return classalbum_submiter_mobile;
    }

    public void setClassalbum_submiter_mobile(String classalbum_submiter_mobile) {
        this.classalbum_submiter_mobile = classalbum_submiter_mobile;
    }

    public String getClassalbum_submiter_name() {
        return classalbum_submiter_name;
    }

    public void setClassalbum_submiter_name(String classalbum_submiter_name) {
        this.classalbum_submiter_name = classalbum_submiter_name;
    }

    public String getClassalbum_submiter_nick() {
        return classalbum_submiter_nick;
    }

    public void setClassalbum_submiter_nick(String classalbum_submiter_nick) {
        this.classalbum_submiter_nick = classalbum_submiter_nick;
    }

    public int getClassalbum_submiter_sex() {
        return classalbum_submiter_sex;
    }

    public void setClassalbum_submiter_sex(int classalbum_submiter_sex) {
        this.classalbum_submiter_sex = classalbum_submiter_sex;
    }

    public String getClassalbum_submiter_logo() {
        return classalbum_submiter_logo;
    }

    public void setClassalbum_submiter_logo(String classalbum_submiter_logo) {
        this.classalbum_submiter_logo = classalbum_submiter_logo;
    }

    /**
     * Title has a getter but no setter here, so apart from the Parcel constructor this class has
     * no method that assigns it.
     */
    public String getClassalbum_submiter_title() {
        return classalbum_submiter_title;
    }

    public int getClassalbum_can_edit() {
        return classalbum_can_edit;
    }

    public void setClassalbum_can_edit(int classalbum_can_edit) {
        this.classalbum_can_edit = classalbum_can_edit;
    }

    public String getClassalbum_submit_time() {
        return classalbum_submit_time;
    }

    public void setClassalbum_submit_time(String classalbum_submit_time) {
        this.classalbum_submit_time = classalbum_submit_time;
    }

    /**
     * Like the title, classalbum_time_str has no setter, so only the Parcel constructor fills it
     * within this class.
     */
    public String getClassalbum_time_str() {
        return classalbum_time_str;
    }
}
