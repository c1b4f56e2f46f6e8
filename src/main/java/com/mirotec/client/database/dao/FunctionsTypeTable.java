/*
 * Reads and writes function and name pairs in the functionstype content URI. queryFunctionsType
 * passes the caller's selection straight to the inherited query and returns the Cursor without
 * closing it, so the caller owns and must close it. insertFunctionsTypes maps each
 * FunctionsTypeData to one row and bulk inserts them.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.FunctionsTypeData;

import java.util.List;

/*
  功能类型表
 */
public class FunctionsTypeTable extends BaseTable {

    public FunctionsTypeTable(Context context) {
        super(context);
    }

    public Cursor queryFunctionsType(String selection) {
        return super.query(Uri.parse("content://edugate.teacher/functionstype"), selection);
    }

    public boolean insertFunctionsTypes(List<FunctionsTypeData> functionsTypeData) {
        ContentValues[] contentValues = new ContentValues[functionsTypeData.size()];
        // Slot i mirrors list element i, so an empty list still reaches bulkInsert as an empty
        // array.
        for (int i = 0; i < functionsTypeData.size(); i++) {
            FunctionsTypeData temp = functionsTypeData.get(i);
            ContentValues content = new ContentValues();
            content.put("function", temp.getFunction());
            content.put("name", temp.getName());
            contentValues[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/functionstype"), contentValues);
    }

}
