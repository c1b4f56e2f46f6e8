/*
 * Inserts a single TeacherSchoolInfo as one row at the teacher_info content uri, storing uid,
 * name, head and schools, and returns BaseTable.insert's boolean result.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.TeacherSchoolInfo;

public class TeacherInfoDao extends BaseTable {

    public TeacherInfoDao(Context context) {
        super(context);
    }

    public boolean insert(TeacherSchoolInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("name", info.getName());
        values.put("head", info.getHead());
        values.put("schools", info.getSchools());
        return super.insert(Uri.parse("content://edugate.teacher/teacher_info"), values);
    }
}
