/*
 * Bulk-inserts TeacherLeaveInfo entries as rows at the teacher_leave content uri and deletes the
 * rows for one school and one ym value, both through BaseTable.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.TeacherLeaveInfo;

import java.util.List;

public class TeacherLeaveDao extends BaseTable {

    public TeacherLeaveDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<TeacherLeaveInfo> infos) {
        // infos must be non-null because its size sets the array length; each entry fills one
        // slot, and an empty list gives an empty batch.
        ContentValues[] mContentValuesArray = new ContentValues[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            ContentValues values = new ContentValues();
            TeacherLeaveInfo info = infos.get(i);
            values.put("school_id", info.getSchoolId());
            values.put("dk_date", info.getDkDate());
            values.put("start_time_hi", info.getStartTimeHi());
            values.put("start_time_region", info.getStartTimeRegion());
            values.put("end_time_hi", info.getEndTimeHi());
            values.put("end_time_region", info.getEndTimeRegion());
            // ym is the column deleteBySchoolAndYm matches on, so rows inserted with a given ym
            // can be removed by that same string.
            values.put("ym", info.getYm());
            mContentValuesArray[i] = values;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/teacher_leave"), mContentValuesArray);
    }

    public boolean deleteBySchoolAndYm(int schoolId, String ym) {
        // escape quotes so the value cannot break out of the SQL literal
        String safeYm = ym == null ? null : ym.replace("'", "''");
        // For schoolId 7 and ym ab'c the filter is school_id=7 and ym like 'ab''c'; because LIKE
        // is used, % or _ in ym act as wildcards, and a null ym becomes the text null inside the
        // quotes.
        String where = "school_id=" + schoolId + " and ym like '" + safeYm + "'";
        return super.delete(Uri.parse("content://edugate.teacher/teacher_leave"), where);
    }
}
