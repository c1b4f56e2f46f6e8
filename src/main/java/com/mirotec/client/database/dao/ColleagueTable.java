/*
 * Saves colleague records to the colleague content URI in one bulk insert, with one ContentValues
 * per ColleagueInfo holding eight columns, including the school and user ids.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ColleagueInfo;

import java.util.List;

public class ColleagueTable extends BaseTable {

	public ColleagueTable(Context context) {
		super(context);
	}

	/**
	 * The array is sized from the list and filled by index, so a null list fails at size().
	 * Returns true only when the provider reports a positive count of inserted rows.
	 */
	public boolean insertColleagues(List<ColleagueInfo> colleagueInfos)
	{
		ContentValues[] values = new ContentValues[colleagueInfos.size()];
		
		for(int i = 0; i < colleagueInfos.size(); i++)
		{
			values[i] = new ContentValues();
			ColleagueInfo colleagueInfo = colleagueInfos.get(i);
			values[i].put("colleague_id", colleagueInfo.getcolleagueId());
			values[i].put("colleague_logo", colleagueInfo.getcolleagueLogo());
			values[i].put("colleague_name", colleagueInfo.getcolleagueName());
			values[i].put("colleague_telephone", colleagueInfo.getcolleagueTelephone());
			values[i].put("colleague_school_id", colleagueInfo.getColleague_school_id());
			values[i].put("colleague_duty", colleagueInfo.getcolleagueDuty());
			values[i].put("colleague_user_id", colleagueInfo.getcolleagueUserId());
			values[i].put("actived", colleagueInfo.getActived());
		}
		
		Uri uri = Uri.parse("content://edugate.teacher/colleague");
		return super.bulkInsert(uri, values);
	}
}
