/*
 * Saves class-to-student links as rows holding only class_id and student_id, sending all of them
 * to the class_student content URI in one bulkInsert.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ClassStudentInfo;

import java.util.List;

public class ClassStudentTable extends BaseTable
{

	public ClassStudentTable(Context context)
	{
		super(context);
	}

	/**
	 * Returns true only for a positive count of inserted rows reported by the provider.
	 */
	public boolean insertClassStudents(List<ClassStudentInfo> classStudentInfos)
	{

		ContentValues[] values = new ContentValues[classStudentInfos.size()];
		for (int i = 0; i < classStudentInfos.size(); i++)
		{
			values[i] = new ContentValues();
			ClassStudentInfo info = classStudentInfos.get(i);
			values[i].put("class_id", info.getClass_id());
			values[i].put("student_id", info.getStudent_id());
		}

		Uri uri = Uri.parse("content://edugate.teacher/class_student");
		return super.bulkInsert(uri, values);
	}

}
