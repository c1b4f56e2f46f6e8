/*
 * A RecordData type that adds no fields. Parceling goes entirely through RecordData, and CREATOR
 * rebuilds the object as this type, so the type survives a trip through an intent or bundle.
 */
package com.mirotec.client.ui.widget;

import android.os.Parcel;

public class ClassZoneDetailData extends RecordData {

    public ClassZoneDetailData() {
    }

    protected ClassZoneDetailData(Parcel in) {
        super(in);
    }

    public static final Creator<ClassZoneDetailData> CREATOR = new Creator<ClassZoneDetailData>() {
        @Override
        public ClassZoneDetailData createFromParcel(Parcel in) {
            return new ClassZoneDetailData(in);
        }

        @Override
        public ClassZoneDetailData[] newArray(int size) {
            return new ClassZoneDetailData[size];
        }
    };

    /**
     * Writes only RecordData's fields. Any field added here must be written in this method and
     * read in the Parcel constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
