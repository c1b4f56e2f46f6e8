/*
 * Writes classmate records to the classmate content URI and deletes one child from one class. Each
 * ClassmateInfo becomes eight columns, parent_ids among them, and the list is sent in a single
 * bulkInsert.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.ClassmateInfo;

import java.util.List;

/**
 * 班级同学的数据库操作类
 */
public class ClassmateTable extends BaseTable
{

	public ClassmateTable(Context context)
	{
		super(context);
	}

	/**
	 * True only when the provider counts at least one inserted row from the array.
	 */
	public boolean insertClassmates(List<ClassmateInfo> classmateInfos)
	{
		ContentValues[] values = new ContentValues[classmateInfos.size()];

		for (int i = 0; i < classmateInfos.size(); i++)
		{
			values[i] = new ContentValues();
			ClassmateInfo info = classmateInfos.get(i);
			values[i].put("child_id", info.getChildId());
			values[i].put("class_id", info.getClassId());
			values[i].put("student_id", info.getStudentId());
			values[i].put("name", info.getName());
			values[i].put("sex", info.getSex());
			values[i].put("head", info.getHead());
			values[i].put("parent_ids", info.getParentIds());
			values[i].put("actived", info.getActived());
		}

		Uri uri = Uri.parse("content://edugate.teacher/classmate");
		return super.bulkInsert(uri, values);
	}

	/**
	 * classId 2 and childId 15 give "class_id=2 and child_id=15"; false means no row matched.
	 */
	public boolean deleteClassmate(int classId, int childId)
	{
		Uri uri = Uri.parse("content://edugate.teacher/classmate");
		String where = "class_id=" + classId + " and child_id=" + childId;
		return super.delete(uri, where);
	}
}
