/*
 * Records parent-to-student links at the student_parent content uri by bulk-inserting one row per
 * StudentParentInfo through BaseTable.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.StudentParentInfo;

import java.util.List;

public class StudentParentDao extends BaseTable {

    public StudentParentDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<StudentParentInfo> infos) {
        // Each row holds only the parent_id and student_id pair; infos must be non-null, and an
        // empty list yields an empty batch.
        ContentValues[] mContentValuesArray = new ContentValues[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            ContentValues values = new ContentValues();
            StudentParentInfo info = infos.get(i);
            values.put("parent_id", info.getParent_id());
            values.put("student_id", info.getStudent_id());
            mContentValuesArray[i] = values;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/student_parent"), mContentValuesArray);
    }
}
