/*
 * Saves a list of SubFunctionsTypeData entries at the subfunctionstype content uri, one row per
 * entry with its function and name, through BaseTable.bulkInsert.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.SubFunctionsTypeData;

import java.util.List;

public class SubFunctionsTypeDao extends BaseTable {

    public SubFunctionsTypeDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<SubFunctionsTypeData> infos) {
        // infos must be non-null; its size fixes the array length, so each entry fills exactly one
        // slot and an empty list gives an empty batch.
        ContentValues[] mContentValuesArray = new ContentValues[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            SubFunctionsTypeData info = infos.get(i);
            ContentValues values = new ContentValues();
            values.put("function", info.getFunction());
            values.put("name", info.getName());
            mContentValuesArray[i] = values;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/subfunctionstype"), mContentValuesArray);
    }
}
