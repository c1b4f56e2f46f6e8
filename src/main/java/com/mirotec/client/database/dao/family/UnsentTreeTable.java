/*
 * Manages queued grow-tree posts at the unsend_tree content URI. toContentValues holds the single
 * field-to-column mapping that both insert paths use. insertAndGetId calls the inherited resolver
 * directly so that it can read back the new row's id column. updateSending narrows updateUnsent to
 * changing the sending value of one row, selected by id.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.UnreadGrowTreeInfo;

public class UnsentTreeTable extends BaseTable {
	public UnsentTreeTable(Context context) {
		super(context);
	}

	/**
	 * Shared by both inserts so that they write identical columns; fourteen columns are set, and
	 * id is not among them.
	 */
	private ContentValues toContentValues(UnreadGrowTreeInfo bean) {
		ContentValues values = new ContentValues();
		values.put("user_id", bean.getUser_id());
		values.put("user_logo", bean.getUser_logo());
		values.put("child_id", bean.getChild_id());
		values.put("forward", bean.getForward());
		values.put("latitude", bean.getLatitude());
		values.put("longitude", bean.getLongitude());
		values.put("picture_count", bean.getPicture_count());
		values.put("picture_name", bean.getPicture_name());
		values.put("picture_path", bean.getPicture_path());
		values.put("position", bean.getPosition());
		values.put("sending", bean.getSending());
		values.put("time", bean.getTime());
		values.put("verify", bean.getVerify());
		values.put("words", bean.getWords());
		return values;
	}

	public boolean insertUnsent(UnreadGrowTreeInfo bean) {
		ContentValues values = toContentValues(bean);
		return super.insert(Uri.parse("content://edugate.teacher/unsend_tree"),
				values);
	}

	public int insertAndGetId(UnreadGrowTreeInfo bean) {
		int _id = 0;

		ContentValues values = toContentValues(bean);

		Uri uri = Uri.parse("content://edugate.teacher/unsend_tree");

		// The resolver is called directly because the returned Uri is needed. A null Uri returns
		// 0, so callers see 0 as the failure result.
		Uri result = resolver.insert(uri, values);
		if (result == null) {
			return 0;
		}
		// The last path segment is used as the rowid. For example, a Uri ending in /17 gives the
		// selection rowid=17, and only the first matching row's id is read before the finally
		// block closes the cursor.
		String selection = "rowid=" + result.getLastPathSegment();
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		try {
			if (cursor == null || cursor.getCount() == 0) {
				return 0;
			}
			while (cursor.moveToNext()) {
				_id = cursor.getInt(cursor.getColumnIndex("id"));
				break;
			}
			return _id;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public boolean deleteUnsent(String selection) {
		return super.delete(Uri.parse("content://edugate.teacher/unsend_tree"),
				selection);
	}

	public boolean updateUnsent(ContentValues values, String selection) {
		return super.update(Uri.parse("content://edugate.teacher/unsend_tree"),
				values, selection);
	}
	
	public void updateSending(int id, int sending) {
		ContentValues values = new ContentValues();
		// The id is concatenated into the clause, so id 5 gives id=5; the boolean result from
		// updateUnsent is dropped.
		String whereClause = "id=" + id;
		values.put("sending", sending);
		updateUnsent(values, whereClause);
	}
}
