/*
 * Holds one practice item and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the ten scalar and String fields in a fixed order, then writes json_str
 * flattened to a JSON string with fastjson. The Parcel constructor reads them back in exactly that
 * order and rebuilds json_str by parsing that string. The CREATOR field is how the framework
 * reaches that constructor.
 */
package com.mirotec.client.framework.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class PracticeGetListDataItem implements Parcelable {

    private int id;
    private int uid;
    private String uname;
    private int course_id;
    private String course_name;
    private int ctime;
    private int fav;
    private int ptype;
    private int publish_num;
    private String words;
    /**
     * This nested object holds the voice and pictures. It is not Parcelable itself, so it crosses
     * the parcel as JSON text.
     */
    private PracticeGetListDataItemJsonStr json_str;

    public PracticeGetListDataItem() {
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later read and corrupts the
     * object.
     */
    protected PracticeGetListDataItem(Parcel in) {
        id = in.readInt();
        uid = in.readInt();
        uname = in.readString();
        course_id = in.readInt();
        course_name = in.readString();
        ctime = in.readInt();
        fav = in.readInt();
        ptype = in.readInt();
        publish_num = in.readInt();
        words = in.readString();
        String json = in.readString();
        // A null string means json_str was null when it was written, so json_str is left null here
        // instead of being parsed.
        if (json != null) {
            json_str = JSON.parseObject(json, PracticeGetListDataItemJsonStr.class);
        }
    }

    /**
     * Required static factory. The framework calls createFromParcel to rebuild an item and
     * newArray to allocate typed arrays.
     */
    public static final Creator<PracticeGetListDataItem> CREATOR = new Creator<PracticeGetListDataItem>() {
        @Override
        public PracticeGetListDataItem createFromParcel(Parcel in) {
            return new PracticeGetListDataItem(in);
        }

        @Override
        public PracticeGetListDataItem[] newArray(int size) {
            return new PracticeGetListDataItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(uid);
        dest.writeString(uname);
        dest.writeInt(course_id);
        dest.writeString(course_name);
        dest.writeInt(ctime);
        dest.writeInt(fav);
        dest.writeInt(ptype);
        dest.writeInt(publish_num);
        dest.writeString(words);
        // Writes null for a missing json_str so the reader can tell it was absent. Otherwise the
        // whole nested object, including voice and pics, is serialised into one JSON string.
        dest.writeString(json_str == null ? null : JSON.toJSONString(json_str));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public int getPublish_num() {
        return publish_num;
    }

    public void setPublish_num(int publish_num) {
        this.publish_num = publish_num;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public PracticeGetListDataItemJsonStr getJson_str() {
        return json_str;
    }

    public void setJson_str(PracticeGetListDataItemJsonStr json_str) {
        this.json_str = json_str;
    }
}
