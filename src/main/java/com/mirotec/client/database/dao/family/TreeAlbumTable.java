/*
 * Keeps tree album entries at the treealbum content URI. insertTreeAlbums turns a list of
 * TreeAlbumInfo into one ContentValues row per entry and hands all rows to BaseTable.bulkInsert.
 * deleteTreeAlbums removes rows that match a selection supplied by the caller. The two methods
 * share only the URI, and the caller decides the order in which they run.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.TreeAlbumInfo;

import java.util.List;

public class TreeAlbumTable extends BaseTable {
	public TreeAlbumTable(Context context) {
		super(context);
	}

	/**
	 * The selection goes to BaseTable without arguments, so the caller must embed literal values.
	 * Each method parses the URI string on its own, so a change to one string must be made in the
	 * other too.
	 */
	public boolean deleteTreeAlbums(String selection) {
		return super.delete(Uri.parse("content://edugate.teacher/treealbum"),
				selection);
	}

	public boolean insertTreeAlbums(List<TreeAlbumInfo> treeAlbums) {
		ContentValues[] multiValues = new ContentValues[treeAlbums.size()];
		// Fifteen TreeAlbumInfo fields map one-to-one onto treealbum_* columns with matching
		// suffixes, and an empty list produces an empty array.
		for (int i = 0; i < treeAlbums.size(); i++) {
			TreeAlbumInfo treeAlbum = treeAlbums.get(i);
			ContentValues values = new ContentValues();
			values.put("treealbum_can_edit",
					treeAlbum.getTreealbum_can_edit());
			values.put("treealbum_child_id",
					treeAlbum.getTreealbum_child_id());
			values.put("treealbum_comment",
					treeAlbum.getTreealbum_comment());
			values.put("treealbum_id", treeAlbum.getTreealbum_id());
			values.put("treealbum_image_id",
					treeAlbum.getTreealbum_image_id());
			values.put("treealbum_mark", treeAlbum.getTreealbum_mark());
			values.put("treealbum_submiter_id",
					treeAlbum.getTreealbum_submiter_id());
			values.put("treealbum_submiter_logo",
					treeAlbum.getTreealbum_submiter_logo());
			values.put("treealbum_submiter_mobile",
					treeAlbum.getTreealbum_submiter_mobile());
			values.put("treealbum_submiter_name",
					treeAlbum.getTreealbum_submiter_name());
			values.put("treealbum_submiter_nick",
					treeAlbum.getTreealbum_submiter_nick());
			values.put("treealbum_submiter_sex",
					treeAlbum.getTreealbum_submiter_sex());
			values.put("treealbum_submiter_time",
					treeAlbum.getTreealbum_submiter_time());
			values.put("treealbum_submiter_title",
					treeAlbum.getTreealbum_submiter_title());
			values.put("treealbum_time_str",
					treeAlbum.getTreealbum_time_str());
			multiValues[i] = values;
		}
		return super.bulkInsert(Uri.parse("content://edugate.teacher/treealbum"),
				multiValues);
	}
}
