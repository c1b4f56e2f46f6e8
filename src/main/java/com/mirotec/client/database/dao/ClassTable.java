/*
 * Reads and writes class records at the class content URI. insertClasses turns each ClassInfo into
 * thirteen columns and bulk-inserts them, and updateClass applies caller values under a
 * caller-given condition. The two query methods look up one class by class_id, read a single
 * column from the first matching row, and close the cursor before returning.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ClassInfo;

import java.util.List;

public class ClassTable extends BaseTable
{

	public ClassTable(Context context)
	{
		super(context);
	}

	public boolean insertClasses(List<ClassInfo> classInfos)
	{

		ContentValues[] values = new ContentValues[classInfos.size()];
		for (int i = 0; i < classInfos.size(); i++)
		{
			values[i] = new ContentValues();
			ClassInfo info = classInfos.get(i);
			values[i].put("class_black_board", info.getClassBlackBoard());
			values[i].put("class_id", info.getClassId());
			values[i].put("class_logo", info.getClassLogo());
			values[i].put("class_name", info.getClassName());
			values[i].put("class_school_id", info.getClassSchoolId());
			values[i].put("class_user_id", info.getClassUserId());
			values[i].put("is_class_teacher", info.getIsClassTeacher());
			values[i].put("is_kindergarten", info.getIsKinderGarten());
			values[i].put("class_type", info.getClassType());
			values[i].put("class_album_num", info.getClass_album_num());
			values[i].put("grade", info.getGrade());
			values[i].put("is_charger", info.getIsCharger());
			values[i].put("is_head", info.getIsHead());
		}

		Uri uri = Uri.parse("content://edugate.teacher/class");
		return super.bulkInsert(uri, values);
	}

	/**
	 * where is passed without the WHERE keyword; the result is true only when at least one row
	 * changed.
	 */
	public boolean updateClass(ContentValues values, String where)
	{
		Uri uri = Uri.parse("content://edugate.teacher/class");
		return super.update(uri, values, where);
	}

	/**
	 * Takes class_name from the first row matching class_id, so for classId 12 the selection is
	 * "class_id=12". Returns null when the cursor is null or empty.
	 */
	public String queryClassName(int classId)
	{
		Uri uri = Uri.parse("content://edugate.teacher/class");
		String selection = "class_id=" + classId;
		String result = null;

		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if ((cursor != null) && (cursor.getCount() != 0))
		{
			if (cursor.moveToNext())
			{
				result = cursor.getString(cursor.getColumnIndex("class_name"));
			}

			if (cursor != null)
				cursor.close();
			return result;
		}
		else
		{
			if (cursor != null)
				cursor.close();
			return null;
		}
	}
	
	/**
	 * Returns 0 both when no class matches and when the stored class_album_num is 0, so callers
	 * cannot tell the two apart from the result.
	 */
	public int queryClassAlbumNum(int classId)
	{
		Uri uri = Uri.parse("content://edugate.teacher/class");
		String selection = "class_id=" + classId;
		

		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if ((cursor != null) && (cursor.getCount() != 0))
		{
			int result = 0;
			if (cursor.moveToNext())
			{
				result = cursor.getInt(cursor.getColumnIndex("class_album_num"));
			}

			if (cursor != null)
				cursor.close();
			return result;
		}
		else
		{
			if (cursor != null)
				cursor.close();
			return 0;
		}
	}
	
}
