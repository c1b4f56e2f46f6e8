/*
 * Stores SchoolInfo lists as rows at the school content uri and lets callers update them by a
 * where clause, both through the inherited BaseTable methods.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.SchoolInfo;

import java.util.List;

public class SchoolDao extends BaseTable {

    public SchoolDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<SchoolInfo> infos) {
        // infos must be non-null because its size sets the array length; an empty list gives a
        // zero-length array to bulkInsert.
        ContentValues[] mContentValuesArray = new ContentValues[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("school_id", infos.get(i).getSchoolId());
            values.put("school_logo", infos.get(i).getSchoolLogo());
            values.put("school_name", infos.get(i).getSchoolName());
            values.put("school_user_id", infos.get(i).getSchoolUserId());
            // Getter and column names differ here and two lines down: getIs_educate_teacher fills
            // is_education_teacher and getUrl fills school_url.
            values.put("is_education_teacher", infos.get(i).getIs_educate_teacher());
            values.put("school_url", infos.get(i).getUrl());
            values.put("can_publish", infos.get(i).getCan_publish());
            mContentValuesArray[i] = values;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/school"), mContentValuesArray);
    }

    public boolean updateWhere(ContentValues values, String where) {
        // The where clause is passed through as given, and the result is whatever BaseTable.update
        // returns.
        return super.update(Uri.parse("content://edugate.teacher/school"), values, where);
    }
}
