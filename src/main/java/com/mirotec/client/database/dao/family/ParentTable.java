/*
 * Stores a batch of ParentInfo records as rows at the parent content URI. Each record becomes one
 * ContentValues, and the whole array goes to BaseTable in one bulkInsert call.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ParentInfo;

import java.util.List;

public class ParentTable extends BaseTable {
	public ParentTable(Context context) {
		super(context);
	}

	public boolean insertParents(List<ParentInfo> infos) {
		// The array is sized to the list, so an empty list sends a zero-length array to
		// bulkInsert, and a null list throws on size().
		ContentValues[] multiValues = new ContentValues[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			ParentInfo parent = infos.get(i);
			ContentValues values = new ContentValues();
			values.put("parent_id", parent.getParent_id());
			values.put("parent_name", parent.getParent_name());
			values.put("parent_logo", parent.getParent_logo());
			values.put("parent_telephone", parent.getParent_telephone());
			values.put("parent_type", parent.getParent_type());
			multiValues[i] = values;
		}
		return super.bulkInsert(
				Uri.parse("content://edugate.teacher/parent"), multiValues);
	}
}
