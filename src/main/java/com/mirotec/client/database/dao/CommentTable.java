/*
 * Maps comment objects to rows of the comments content URI and removes them by feed, or by feed
 * and comment id together. An insert builds one ContentValues per list element and hands the whole
 * array to the inherited bulkInsert in a single call. Each delete builds a WHERE clause from
 * integer ids and passes it to the inherited delete. The boolean results come straight from
 * BaseTable.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.CommentInfo;

import java.util.List;

/**
 * 评论数据库表操作类.
 */

public class CommentTable extends BaseTable {

    public CommentTable(Context context) {
        super(context);
    }

    /**
     * Array slot i is filled from list element i, so the array has no null slots. An empty list
     * passes a zero-length array to bulkInsert, and a null list throws at size().
     */
    public boolean insertComments(List<CommentInfo> comments) {
        ContentValues[] contents = new ContentValues[comments.size()];
        for (int i = 0; i < comments.size(); ++i) {
            ContentValues content = new ContentValues();
            CommentInfo mComment = comments.get(i);
            content.put("feed_id", mComment.getFeed_id());
            content.put("comment_id", mComment.getComment_id());
            content.put("content", mComment.getContent());
            content.put("to_user", mComment.getTo_user());
            content.put("ctime", mComment.getCtime());
            content.put("uid", mComment.getUid());
            content.put("name", mComment.getName());


            content.put("head", mComment.getHead());

            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/comments"), contents);
    }

    public boolean deleteComment(int feed_id, int comment_id) {
        // Example: feed 12 and comment 5 give "feed_id=12 and comment_id=5", which matches only
        // that comment's rows.
        String selection = "feed_id=" + feed_id + " and comment_id=" + comment_id;
        return super.delete(Uri.parse("content://edugate.teacher/comments"), selection);
    }

    public boolean deleteCommentsByFeed(int feed_id) {
        // There is no comment filter, so every stored comment of the feed is removed; for example,
        // feed 12 gives "feed_id=12".
        String selection = "feed_id=" + feed_id;
        return super.delete(Uri.parse("content://edugate.teacher/comments"), selection);
    }
}
