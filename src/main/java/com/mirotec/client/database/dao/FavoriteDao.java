/*
 * Stores which users favorited a feed in tree_house_favorites. insertFavorites maps each
 * FavoriteInfo to a row of feed_id, uid and head, then bulk-inserts all rows in one call.
 * deleteByUid removes rows by user.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.FavoriteInfo;

import java.util.List;

public class FavoriteDao extends BaseTable {
	public FavoriteDao(Context context){
		super(context);
	}
	public boolean insertFavorites(List<FavoriteInfo> favorites){
		Uri uri = Uri.parse("content://edugate.teacher/tree_house_favorites");
		ContentValues [] values = new ContentValues[favorites.size()];
		for (int i=0;i<favorites.size();i++){
			ContentValues value = new ContentValues();
			FavoriteInfo info = favorites.get(i);
			value.put("feed_id", info.getFeed_id());
			value.put("uid", info.getUid());
			value.put("head", info.getHead());
			values[i] = value;
		}
		return super.bulkInsert(uri, values);
	}
	public boolean deleteByUid(int uid){
		Uri uri = Uri.parse("content://edugate.teacher/tree_house_favorites");
		// Matches on uid, not feed_id, so all of that user's favorites go, across every feed; for
		// example, uid 42 gives uid=42.
		String where = "uid"+"="+uid;
		return super.delete(uri, where);
	}
}
