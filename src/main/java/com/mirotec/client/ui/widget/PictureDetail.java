/*
 * Extends the parcelable record with an item type, month and day text, a mark type and an editable
 * flag, and sets type 16 when built with no arguments. Parceling writes the record's fields first
 * and then these five, and the parcel constructor reads them back in the same order, so both sides
 * must change together.
 */
package com.mirotec.client.ui.widget;

import android.os.Parcel;

public class PictureDetail extends RecordData {

    private int itemType;
    private String month;
    private String day;
    private String markType;
    private boolean editable;

    /** A grow tree record: type 16, the type HubDetailsActivity sends as feed type 0. */
    public PictureDetail() {
        setType(16);
    }

    /**
     * This constructor does not call setType(16): the type is restored from the parcel by the
     * record's own constructor.
     */
    protected PictureDetail(Parcel in) {
        super(in);
        itemType = in.readInt();
        month = in.readString();
        day = in.readString();
        markType = in.readString();
        // The flag travels as an int: 1 is read back as true, and any other value as false.
        editable = in.readInt() == 1;
    }

    /**
     * Android finds this field by name to rebuild a PictureDetail from a parcel; newArray only
     * allocates the array.
     */
    public static final Creator<PictureDetail> CREATOR = new Creator<PictureDetail>() {
        @Override
        public PictureDetail createFromParcel(Parcel in) {
            return new PictureDetail(in);
        }

        @Override
        public PictureDetail[] newArray(int size) {
            return new PictureDetail[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(itemType);
        dest.writeString(month);
        dest.writeString(day);
        dest.writeString(markType);
        dest.writeInt(editable ? 1 : 0);
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMarkType() {
        return markType;
    }

    public void setMarkType(String markType) {
        this.markType = markType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
