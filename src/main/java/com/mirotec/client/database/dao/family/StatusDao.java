/*
 * Keeps the signed-in user id in the status table of the edugate.teacher provider, which this
 * class treats as holding a single row. getCurrentUserId reads that row. setCurrentUserId updates
 * it when exactly one row exists, and otherwise clears extra rows before inserting a fresh one.
 * updateCurrentUserId and updateStatus find the row by the id getCurrentUserId returns. This class
 * calls the resolver's insert, update and delete directly and turns their counts or URIs into
 * booleans.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.teacher.StatusInfo;

public class StatusDao extends BaseTable {

    public StatusDao(Context context) {
        super(context);
    }

    /**
     * Returns -1 when the cursor is null or the table is empty. It returns the stored
     * current_user_id when there is exactly one row, and throws IllegalArgumentException when
     * there are two or more.
     */
    public int getCurrentUserId() {
        Uri uri = Uri.parse("content://edugate.teacher/status");

        Cursor cursor = this.resolver.query(uri, null, null, null, null);

        try {
            if (cursor != null && cursor.getCount() != 0) {

                if (cursor.getCount() == 1) {
                    int userId = -1;
                    // Runs once, because this branch is reached only with a count of 1.
                    while (cursor.moveToNext()) {
                        userId = cursor.getInt(cursor.getColumnIndex("current_user_id"));
                    }

                    return userId;
                } else {
                    throw new IllegalArgumentException("status table more than one case");
                }
            }

            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean setCurrentUserId(int userId) {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        Cursor cursor = this.resolver.query(uri, null, null, null, null);

        try {
            // With exactly one row the id is updated in place, so getCurrentUserId inside
            // updateCurrentUserId cannot throw here.
            if (cursor != null && cursor.getCount() == 1) {
                return updateCurrentUserId(userId);
            } else {
                // the status table should hold a single row, so extra rows are dropped first
                if (cursor != null && cursor.getCount() > 1) {
                    clearStatus();
                }

                ContentValues contentValues = new ContentValues();

                // status_id is taken from a newly built StatusInfo, so the row gets whatever value
                // that object holds by default.
                StatusInfo statusInfo = new StatusInfo();

                contentValues.put("status_id", statusInfo.getStatusId());
                contentValues.put("current_user_id", userId);

                // insert
                uri = this.resolver.insert(uri, contentValues);
                // ContentResolver.insert returns null when no row was created, and that maps to
                // false.
                if (uri == null) {
                    return false;
                }

                return true;

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes all rows with no filter. It returns false when the table was already empty.
     */
    public boolean clearStatus() {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        int count = this.resolver.delete(uri, null, null);
        return count > 0;
    }

    /**
     * Finds the row by the id read first. On an empty table that id is -1, so the clause becomes
     * current_user_id=-1, which matches nothing when no row exists, giving false. With two or more
     * rows, getCurrentUserId throws before any update.
     */
    public boolean updateCurrentUserId(int userId) {
        int currentUserId = getCurrentUserId();
        Uri uri = Uri.parse("content://edugate.teacher/status");
        ContentValues contentValues = new ContentValues();
        contentValues.put("current_user_id", userId);
        String where = "current_user_id=" + currentUserId;

        int count = this.resolver.update(uri, contentValues, where, null);
        return count > 0;
    }

    /**
     * Writes the caller's values into the row found the same way as in updateCurrentUserId. The
     * same -1 and exception cases apply.
     */
    public boolean updateStatus(ContentValues contentValues) {
        int currentUserId = getCurrentUserId();
        Uri uri = Uri.parse("content://edugate.teacher/status");
        String where = "current_user_id=" + currentUserId;
        int count = this.resolver.update(uri, contentValues, where, null);
        return count > 0;
    }
}
