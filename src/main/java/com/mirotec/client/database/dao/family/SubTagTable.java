/*
 * Converts a list of SubTagInfo entries into ContentValues rows and writes them to the subtag
 * content URI in one BaseTable bulkInsert call, with array order matching list order.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.SubTagInfo;

import java.util.List;

public class SubTagTable extends BaseTable {
	public SubTagTable(Context context) {
		super(context);
	}

	public boolean insertSubTags(List<SubTagInfo> timelineTypes) {
		ContentValues[] multiValues = new ContentValues[timelineTypes.size()];
		for (int i = 0; i < timelineTypes.size(); i++) {
			SubTagInfo type = timelineTypes.get(i);
			ContentValues values = new ContentValues();
			// Each row carries the entry's own id and its tag_id. The three need_* values are
			// stored exactly as their getters return them, with no conversion.
			values.put("id", type.getId());
			values.put("tag_id", type.getTag_id());
			values.put("name", type.getName());
			values.put("need_picture", type.getNeed_picture());
			values.put("need_voice", type.getNeed_voice());
			values.put("need_words", type.getNeed_words());
			multiValues[i] = values;
		}
		return super.bulkInsert(
				Uri.parse("content://edugate.teacher/subtag"), multiValues);
	}
}
