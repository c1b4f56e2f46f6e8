/*
 * Writes parent records for classmates to the classmate_parent content URI and removes them by
 * class and child. insertClassmateParents maps nine fields per ClassmateParentInfo and
 * bulk-inserts the whole list at once.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.ClassmateParentInfo;

import java.util.List;

/**
 * 班级同学家长关系表的数据库操作类
 */
public class ClassmateParentTable extends BaseTable
{

	public ClassmateParentTable(Context context)
	{
		super(context);
	}

	/**
	 * Gives true only when the provider reports one or more inserted rows; a null list fails at
	 * size().
	 */
	public boolean insertClassmateParents(List<ClassmateParentInfo> classmateParentInfos)
	{
		ContentValues[] values = new ContentValues[classmateParentInfos.size()];

		for (int i = 0; i < classmateParentInfos.size(); i++)
		{
			values[i] = new ContentValues();
			ClassmateParentInfo info = classmateParentInfos.get(i);
			values[i].put("child_id", info.getChildId());
			values[i].put("student_id", info.getStudentId());
			values[i].put("class_id", info.getClassId());
			values[i].put("parent_id", info.getParentId());
			values[i].put("name", info.getName());
			values[i].put("head", info.getHead());
			values[i].put("mobile", info.getMobile());
			values[i].put("relation", info.getRelation());
			values[i].put("actived", info.getActived());
		}

		Uri uri = Uri.parse("content://edugate.teacher/classmate_parent");
		return super.bulkInsert(uri, values);
	}

	/**
	 * Deletes the parent rows for one child in one class: classId 2 and childId 15 give
	 * "class_id=2 and child_id=15".
	 */
	public boolean deleteClassmateParent(int classId, int childId)
	{
		Uri uri = Uri.parse("content://edugate.teacher/classmate_parent");
		String where = "class_id=" + classId + " and child_id="
				+ childId;
		return super.delete(uri, where);
	}
}
