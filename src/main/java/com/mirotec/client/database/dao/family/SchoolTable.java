package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.SchoolInfo;

import java.util.List;

public class SchoolTable extends BaseTable {
	public SchoolTable(Context context) {
		super(context);
	}

	/**
	 * Writes each school's id, logo and name, owned by the current user, as one row of the school
	 * table, in list order, through one bulkInsert call.
	 */
	public boolean insertSchools(List<SchoolInfo> infos) {
		ContentValues[] multiValues = new ContentValues[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			SchoolInfo school = infos.get(i);
			ContentValues values = new ContentValues();
			values.put("school_id", school.getSchool_id());
			values.put("school_user_id", EdugateApplication.getUserId(context));
			values.put("school_logo", school.getSchool_logo());
			values.put("school_name", school.getSchool_name());
			multiValues[i] = values;
		}
		return super.bulkInsert(
				Uri.parse("content://edugate.teacher/school"), multiValues);
	}
}
