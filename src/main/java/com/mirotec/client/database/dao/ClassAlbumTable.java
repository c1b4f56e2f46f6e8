/*
 * Stores class album entries under the classalbum content URI and deletes them by a caller-given
 * condition. insertClassAlbums copies fifteen fields of each ClassAlbumInfo into its own
 * ContentValues and inserts the array in one bulkInsert, while deleteClassAlbum passes the
 * condition unchanged to BaseTable.delete.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ClassAlbumInfo;

import java.util.List;

public class ClassAlbumTable extends BaseTable
{

	public ClassAlbumTable(Context context)
	{
		super(context);
	}

	/**
	 * The array is sized to the list before the loop, so each slot is filled by index. A null list
	 * fails at size(), and true comes back only when the provider counts at least one inserted
	 * row.
	 */
	public boolean insertClassAlbums(List<ClassAlbumInfo> classAlbumInfos)
	{

		ContentValues[] values = new ContentValues[classAlbumInfos.size()];

		for (int i = 0; i < classAlbumInfos.size(); i++)
		{
			values[i] = new ContentValues();
			ClassAlbumInfo classAlbumInfo = classAlbumInfos.get(i);

			values[i].put("classalbum_class_id", classAlbumInfo.getClassAlbumClassId());
			values[i].put("classalbum_comment", classAlbumInfo.getClassAlbumComment());
			values[i].put("classalbum_id", classAlbumInfo.getClassAlbumId());
			values[i].put("classalbum_image_id", classAlbumInfo.getClassalbum_image_id());
			values[i].put("classalbum_submiter_id", classAlbumInfo.getClassalbum_submiter_id());
			values[i].put("classalbum_submiter_mobile", classAlbumInfo.getClassalbum_submiter_mobile());
			values[i].put("classalbum_submiter_name", classAlbumInfo.getClassalbum_submiter_name());
			values[i].put("classalbum_submiter_nick", classAlbumInfo.getClassalbum_submiter_nick());
			values[i].put("classalbum_submiter_sex", classAlbumInfo.getClassalbum_submiter_sex());
			values[i].put("classalbum_user_id", classAlbumInfo.getClassAlbumUserId());
			values[i].put("classalbum_submiter_logo", classAlbumInfo.getClassalbum_submiter_logo());
			values[i].put("classalbum_submiter_title", classAlbumInfo.getClassalbum_submiter_title());
			values[i].put("classalbum_can_edit", classAlbumInfo.getClassalbum_can_edit());
			values[i].put("classalbum_submit_time", classAlbumInfo.getClassalbum_submit_time());
			values[i].put("classalbum_time_str", classAlbumInfo.getClassalbum_time_str());
		}

		Uri uri = Uri.parse("content://edugate.teacher/classalbum");
		return super.bulkInsert(uri, values);
	}

	/**
	 * exp is a where clause without the WHERE keyword and is sent with no selection arguments;
	 * false means no row matched, not only an error.
	 */
	public boolean deleteClassAlbum(String exp)
	{
		Uri uri = Uri.parse("content://edugate.teacher/classalbum");
		return super.delete(uri, exp);
	}
}
