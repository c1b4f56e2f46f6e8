/*
 * Keeps family notifications in the notification table of the edugate.teacher provider. insertAll
 * bulk-writes rows built from FamilyNotificationInfo, including an unread value and a child_id for
 * each row. countUnread later reads these two columns back through the resolver and adds them up
 * per child. Query, delete and update take a raw where clause from the caller.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.FamilyNotificationInfo;

import java.util.List;

public class NotificationDao extends BaseTable {

    public NotificationDao(Context context) {
        super(context);
    }

    /**
     * Returns the cursor from BaseTable.query without reading or closing it. The caller owns the
     * cursor and must close it.
     */
    public Cursor queryNotifications(String where) {
        Uri uri = Uri.parse("content://edugate.teacher/notification");

        return super.query(uri, where);
    }

    /**
     * Sums unread over every row of one child. Rows holding 1, 0 and 2 give 3. It returns 0 when
     * the cursor is null or nothing matches.
     */
    public int countUnread(int childId) {
        int total = 0;
        Uri uri = Uri.parse("content://edugate.teacher/notification");
        String where = "child_id=" + childId;
        // A null projection returns all columns, though only unread is read below.
        Cursor cursor = this.resolver.query(uri, null, where, null, null);

        try {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // The column index is looked up by name on each row, and getInt adds that
                    // row's value to the running total.
                    total += cursor.getInt(cursor.getColumnIndex("unread"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return total;
    }

    public boolean insertAll(List<FamilyNotificationInfo> list) {
        ContentValues[] values = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ContentValues value = new ContentValues();

            FamilyNotificationInfo data = list.get(i);
            value.put("notification_logo", data.getNotification_logo());
            value.put("notification_name", data.getNotification_name());
            value.put("notification_sound", data.getNotification_sound());
            value.put("notification_type", data.getNotification_type());
            value.put("notification_type_name", data.getNotification_type_name());
            value.put("notification_label", data.getNotification_label());
            value.put("notification_from_id", data.getNotification_from_id());
            value.put("notification_words", data.getNotification_words());
            value.put("notification_time", data.getNotification_time());
            value.put("notification_time_str", data.getNotification_time_str());
            value.put("notification_voice_id", data.getNotification_voice_id());
            // unread and child_id are the two columns countUnread uses, so the values written here
            // decide what it returns.
            value.put("unread", data.getUnread());
            value.put("class_id", data.getClassId());
            value.put("child_id", data.getChildId());
            value.put("mobile", data.getMobile());

            values[i] = value;
        }

        Uri uri = Uri.parse("content://edugate.teacher/notification");
        return super.bulkInsert(uri, values);
    }

    /**
     * The where text is passed to BaseTable.delete unchanged.
     */
    public boolean deleteNotifications(String where) {
        Uri uri = Uri.parse("content://edugate.teacher/notification");
        return super.delete(uri, where);
    }

    /**
     * Updates the rows picked by the caller's where text with the caller's values.
     */
    public boolean updateNotifications(ContentValues value, String where) {
        Uri uri = Uri.parse("content://edugate.teacher/notification");
        return super.update(uri, value, where);
    }
}
