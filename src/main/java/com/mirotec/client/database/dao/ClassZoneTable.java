/*
 * Stores single class zone posts at the classzone content URI and deletes them either by class and
 * post id or by a free condition. insertClassZone copies the ClassZoneInfo fields into one
 * ContentValues and inserts it as one row through BaseTable.insert.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ClassZoneInfo;

public class ClassZoneTable extends BaseTable
{

	public ClassZoneTable(Context context)
	{
		super(context);
	}

	/**
	 * Returns true when the provider hands back a row URI, and false when it returns null.
	 */
	public boolean insertClassZone(ClassZoneInfo classZone)
	{

		ContentValues values = new ContentValues();
		values.put("classzone_area", classZone.getClassZoneArea());
		values.put("classzone_class_id", classZone.getClassZoneClassId());
		values.put("classzone_content", classZone.getClassZoneContent());
		values.put("classzone_id", classZone.getClassZoneId());
		values.put("classzone_image", classZone.getClassZoneImage());
		values.put("classzone_logo", classZone.getClassZoneLogo());
		values.put("classzone_submiter_id", classZone.getClassZoneSubmiterId());
		values.put("classzone_submiter_nick", classZone.getClassZoneSubmiterNick());
		values.put("classzone_submiter_sex", classZone.getClassZoneSubmiterSex());
		values.put("classzone_time", classZone.getClassZoneTime());
		values.put("classzone_time_str", classZone.getClasszone_time_str());
		values.put("classzone_type", classZone.getClassZoneType());
		values.put("classzone_logo", classZone.getClassZoneLogo());
		values.put("classzone_voice_id", classZone.getClasszone_void_id());
		values.put("can_edit", classZone.getCan_edit());
		values.put("classzone_submiter_name", classZone.getClasszone_submiter_name());
		values.put("position", classZone.getPosition());
		values.put("longitude", classZone.getLongitude());
		values.put("latidude", classZone.getLatitude());

		Uri uri = Uri.parse("content://edugate.teacher/classzone");
		return super.insert(uri, values);
	}

	/**
	 * For classId 4 and id 90 the where clause becomes "classzone_class_id=4 and classzone_id=90",
	 * which removes that one post within its class.
	 */
	public boolean deleteClassZone(int classId, int id)
	{
		Uri uri = Uri.parse("content://edugate.teacher/classzone");
		String where = "classzone_class_id=" + classId + " and classzone_id="
				+ id;
		return super.delete(uri, where);
	}

	/**
	 * where reaches the provider as given, with no selection arguments; returns false when no row
	 * matched.
	 */
	public boolean deleteClassZones(String where)
	{
		Uri uri = Uri.parse("content://edugate.teacher/classzone");
		return super.delete(uri, where);
	}
}
