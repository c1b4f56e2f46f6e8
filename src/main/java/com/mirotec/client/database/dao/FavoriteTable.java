/*
 * Keeps likes on feeds in the favorites content URI, one row per feed and user together with the
 * user's head value. A whole list is inserted in one bulkInsert call. A single like is removed by
 * feed and user id, or all likes of a feed are removed at once.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.FavoriteInfo;

import java.util.List;

/**
 * 点赞数据库表操作类.
 */

public class FavoriteTable extends BaseTable {

    public FavoriteTable(Context context) {
        super(context);
    }

    /**
     * Each row carries feed_id, uid and head. An empty list gives a zero-length array and a null
     * list throws at size().
     */
    public boolean insertFavorites(List<FavoriteInfo> favorites) {
        ContentValues[] contents = new ContentValues[favorites.size()];
        for (int i = 0; i < favorites.size(); ++i) {
            ContentValues content = new ContentValues();
            FavoriteInfo mFavorite = favorites.get(i);
            content.put("feed_id", mFavorite.getFeed_id());
            content.put("uid", mFavorite.getUid());
            content.put("head", mFavorite.getHead());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/favorites"), contents);
    }

    public boolean deleteFavorite(int feed_id, int uid) {
        // Example: feed 12 and user 40 give "feed_id=12 and uid=40", which removes only that
        // user's like on that feed.
        String selection = "feed_id=" + feed_id + " and uid=" + uid;
        return super.delete(Uri.parse("content://edugate.teacher/favorites"), selection);
    }

    public boolean deleteFavoritesByFeed(int feed_id) {
        String selection = "feed_id=" + feed_id;
        return super.delete(Uri.parse("content://edugate.teacher/favorites"), selection);
    }
}
