/*
 * Stores feed comments in the tree_house_comments table of the edugate.teacher content provider
 * and removes them per feed. insertComments turns each CommentInfo into one row and passes the
 * whole array to the inherited bulkInsert in a single call. deleteByFeedId builds a feed_id
 * equality clause for the inherited delete.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.CommentInfo;

import java.util.List;

public class CommentDao extends BaseTable {
	public CommentDao(Context context){
		super(context);
	}
	public boolean insertComments(List<CommentInfo> comments){
		Uri uri = Uri.parse("content://edugate.teacher/tree_house_comments");
		// The array is sized to the list, so an empty list gives a zero-length array that is still
		// passed to bulkInsert.
		ContentValues [] values = new ContentValues[comments.size()];
		for (int i=0;i<comments.size();i++){
			ContentValues value = new ContentValues();
			CommentInfo info = comments.get(i);
			value.put("feed_id", info.getFeed_id());
			value.put("comment_id", info.getComment_id());
			value.put("content", info.getContent());
			value.put("to_user", info.getTo_user());
			value.put("ctime", info.getCtime());
			value.put("uid", info.getUid());
			value.put("name", info.getName());
			value.put("head", info.getHead());
			values[i] = value;
		}
		return super.bulkInsert(uri, values);
	}
	public boolean deleteByFeedId(int feedId){
		Uri uri = Uri.parse("content://edugate.teacher/tree_house_comments");
		// For example, feedId 15 gives the clause feed_id=15, which removes every comment of that
		// feed.
		String where = "feed_id"+"="+feedId;
		return super.delete(uri, where);
	}
}
