/*
 * Maintains notification rows in the notification content URI. Rows are bulk inserted from
 * NotificationInfo lists, and each carries an unread count, sound setting, type, sender id and
 * school id. countUnread sums unread over a school, markNotificationRead zeroes unread for one
 * sender, school and type, and isNotificationSoundOpen reads a sender's sound setting. These three
 * call the inherited resolver directly, while the rest pass a selection to BaseTable.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.NotificationInfo;

import java.util.List;

public class NotificationTable extends BaseTable {

    public NotificationTable(Context context) {
        super(context);
    }

    /**
     * The selection is used as given, so the caller writes the full WHERE clause.
     */
    public boolean deleteNotifications(String selection) {
        return super.delete(Uri.parse("content://edugate.teacher/notification"), selection);
    }

    /**
     * contentValues names only the columns to change; each row matching selection receives those
     * values.
     */
    public boolean updateNotifications(ContentValues contentValues, String selection) {
        return super.update(Uri.parse("content://edugate.teacher/notification"), contentValues, selection);
    }

    /**
     * Adds up the unread column of every row in the school, so it returns a total rather than a
     * row count. Example: three rows with unread 2, 0 and 5 give 7. A null or empty cursor gives
     * 0, and finally closes the cursor on every path.
     */
    public int countUnread(int schoolId) {
        int mCount = 0;
        Uri uri = Uri.parse("content://edugate.teacher/notification");
        String selection = "notification_school_id=" + schoolId;
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        try {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    mCount += cursor.getInt(cursor.getColumnIndex("unread"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mCount;
    }

    public boolean insertNotifications(List<NotificationInfo> notifications) {
        // Row i comes from element i, so an empty list passes a zero-length array and a null list
        // throws at size().
        ContentValues[] contents = new ContentValues[notifications.size()];
        for (int i = 0; i < notifications.size(); ++i) {
            ContentValues content = new ContentValues();
            NotificationInfo mNotification = notifications.get(i);
            content.put("notification_logo", mNotification.getNotification_logo());
            content.put("notification_name", mNotification.getNotification_name());
            content.put("notification_school_id", mNotification.getNotification_school_id());

            content.put("notification_sound", mNotification.getNotification_sound());
            content.put("notification_type", mNotification.getNotification_type());
            content.put("notification_from_id", mNotification.getNotification_from_id());
            content.put("notification_words", mNotification.getNotification_words());
            content.put("notification_time", mNotification.getNotification_time());

            content.put("notification_time_str", mNotification.getNotification_time_str());
            content.put("notification_voice_id", mNotification.getNotification_voice_id());
            // The unread value stored here is what countUnread later sums and what
            // markNotificationRead resets to 0.
            content.put("unread", mNotification.getUnread());
            content.put("class_id", mNotification.getClassId());

            content.put("child_id", mNotification.getChildId());
            content.put("mobile", mNotification.getMobile());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/notification"), contents);
    }

    /**
     * Sets unread to 0 on every row matching all three keys, which lowers countUnread for the
     * school by those rows' former values. The update count from the resolver is discarded and the
     * method returns nothing.
     */
    public void markNotificationRead(int schoolId, int fromId, int type) {
        Uri uri = Uri.parse("content://edugate.teacher/notification");
        String selection = "notification_from_id=" + fromId + " AND "
                + "notification_school_id=" + schoolId + " AND "
                + "notification_type=" + type;
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        resolver.update(uri, values, selection, null);
    }

    /**
     * The returned Cursor is left open, so the caller must close it.
     */
    public Cursor queryNotifications(String selection) {
        return super.query(Uri.parse("content://edugate.teacher/notification"), selection);
    }

    public boolean isNotificationSoundOpen(int fromId) {
        Uri uri = Uri.parse("content://edugate.teacher/notification");
        String selection = "notification_from_id=" + fromId;
        Cursor cursor = resolver.query(uri, null, selection, null, null);
        // 没有记录时默认开启, 否则只看第一条记录
        boolean open = true;
        try {
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    String open_set = cursor.getString(cursor.getColumnIndex("notification_sound"));
                    // Only the exact string "open" counts as on; any other value in the first row
                    // turns sound off.
                    if (open_set.equals("open")) {
                        open = true;
                    } else {
                        open = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return open;
    }
}
