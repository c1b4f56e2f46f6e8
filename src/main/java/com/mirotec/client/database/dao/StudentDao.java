/*
 * Stores StudentInfo records at the student content uri, one at a time or as a batch, and reads or
 * updates them by a where clause, all through the inherited BaseTable methods. insert and
 * insertAll map the same eight fields to the same columns, so a column change must be made in
 * both.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.StudentInfo;

import java.util.List;

public class StudentDao extends BaseTable {

    public StudentDao(Context context) {
        super(context);
    }

    public boolean insert(StudentInfo info) {
        ContentValues values = new ContentValues();
        values.put("student_attentioned", info.getStudentAttentioned());
        values.put("student_id", info.getStudentId());
        values.put("student_logo", info.getStudentLogo());
        values.put("student_name", info.getStudentName());
        values.put("student_school_id", info.getStudentSchoolId());
        values.put("student_sex", info.getStudentSex());
        values.put("student_user_id", info.getStudentUserId());
        values.put("actived", info.getActived());
        return super.insert(Uri.parse("content://edugate.teacher/student"), values);
    }

    public Cursor queryWhere(String where) {
        // The where clause is passed as given, and the caller gets the Cursor from BaseTable.query
        // and is responsible for closing it.
        return super.query(Uri.parse("content://edugate.teacher/student"), where);
    }

    /**
     * infos must be non-null; each index i fills slot i of an array sized from the list, and an
     * empty list gives an empty batch.
     */
    public boolean insertAll(List<StudentInfo> infos) {
        ContentValues[] mContentValuesArray = new ContentValues[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("student_attentioned", infos.get(i).getStudentAttentioned());
            values.put("student_id", infos.get(i).getStudentId());
            values.put("student_logo", infos.get(i).getStudentLogo());
            values.put("student_name", infos.get(i).getStudentName());
            values.put("student_school_id", infos.get(i).getStudentSchoolId());
            values.put("student_sex", infos.get(i).getStudentSex());
            values.put("student_user_id", infos.get(i).getStudentUserId());
            values.put("actived", infos.get(i).getActived());
            mContentValuesArray[i] = values;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/student"), mContentValuesArray);
    }

    public boolean updateWhere(ContentValues values, String where) {
        // The where clause is used as given, so the caller builds the filter text.
        return super.update(Uri.parse("content://edugate.teacher/student"), values, where);
    }
}
