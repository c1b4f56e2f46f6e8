/*
 * Keeps the status table at the status content uri to one row that names the current user and
 * carries that user's status counters. replaceCurrentUser sets the user by updating, rebuilding or
 * creating that row; getCurrentUserId reads it back and throws if more than one row is present.
 * updateCurrentUserId and updateCurrent find the row through getCurrentUserId, and updateStatus
 * through an id the caller passes. Unlike most classes here it calls the inherited resolver
 * directly, and its boolean results report whether a row was inserted or at least one row was
 * updated or deleted.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.StatusInfo;

public class StatusDao extends BaseTable {

    public StatusDao(Context context) {
        super(context);
    }

    // The status table is expected to hold a single row for the current user.
    public boolean replaceCurrentUser(int userId) {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        boolean result = false;
        // The row count chooses the path: exactly one row is updated in place, more than one is
        // wiped and replaced by a single new row, and none, or a null cursor, gets a fresh row.
        Cursor cursor = resolver.query(uri, null, null, null, null);

        try {
            if (cursor != null && cursor.getCount() == 1) {
                // With exactly one row, getCurrentUserId inside updateCurrentUserId finds that row
                // and does not throw.
                result = updateCurrentUserId(userId);
            } else if (cursor != null && cursor.getCount() > 1) {
                // Deleting every row first brings the table back to one row after the insert,
                // which getCurrentUserId needs to avoid its exception.
                clearStatus();
                ContentValues values = new ContentValues();
                StatusInfo statusInfo = new StatusInfo();
                // status_id comes from a freshly built StatusInfo, so only current_user_id is
                // taken from the argument and the counter columns are not set here.
                values.put("status_id", statusInfo.getStatusId());
                values.put("current_user_id", userId);
                Uri insertResultUri = resolver.insert(uri, values);

                // A null Uri from insert means no row was created and is reported as false.
                if (insertResultUri == null) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                ContentValues values = new ContentValues();
                StatusInfo statusInfo = new StatusInfo();
                values.put("status_id", statusInfo.getStatusId());
                values.put("current_user_id", userId);
                Uri insertResultUri = resolver.insert(uri, values);

                if (insertResultUri == null) {
                    result = false;
                } else {
                    result = true;
                }
            }
        } finally {
            // Closing in finally releases the cursor on every branch, including when the nested
            // update throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public boolean clearStatus() {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        // Passing null for the selection deletes all rows; the result is true only when at least
        // one row was removed, so an already empty table gives false.
        return resolver.delete(uri, null, null) > 0;
    }

    public boolean updateCurrentUserId(int userId) {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        // The row is found by its present user id; if the table is empty getCurrentUserId returns
        // -1, the filter becomes current_user_id=-1, nothing matches and false is returned.
        String where = "current_user_id=" + getCurrentUserId();
        ContentValues values = new ContentValues();
        values.put("current_user_id", userId);
        return resolver.update(uri, values, where, null) > 0;
    }

    /**
     * Writes the counters from statusInfo to the row whose current_user_id equals currentId; for
     * currentId 42 the filter is current_user_id=42.
     */
    public boolean updateStatus(StatusInfo statusInfo, int currentId) {
        ContentValues values = new ContentValues();
        values.put("app_leave", statusInfo.getAppLeave());
        values.put("app_leave_str", statusInfo.getAppLeaveStr());
        values.put("app_practice", statusInfo.getAppPractice());
        values.put("app_exercises", statusInfo.getApp_exercises());
        values.put("app_exercises_str", statusInfo.getApp_exercises_str());
        values.put("around", statusInfo.getAround());
        values.put("faq", statusInfo.getFaq());
        values.put("found", statusInfo.getFound());
        values.put("mission_msg", statusInfo.getMissionMsg());
        values.put("new_class_fc", statusInfo.getNewClassFc());
        values.put("new_class_feed", statusInfo.getNewClassFeed());
        values.put("new_class_record", statusInfo.getNewClassRecord());
        values.put("new_tree_fc", statusInfo.getNewTreeFc());
        values.put("new_tree_feed", statusInfo.getNewTreeFeed());
        values.put("notice", statusInfo.getNotice());

        Uri uri = Uri.parse("content://edugate.teacher/status");
        return resolver.update(uri, values, "current_user_id=" + currentId, null) > 0;
    }

    public int getCurrentUserId() {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int currentId = -1;
        try {
            // A null cursor or an empty table gives -1; the early return still runs finally, which
            // closes a non-null cursor.
            if (cursor == null || cursor.getCount() == 0) {
                return -1;
            } else if (cursor.getCount() == 1) {
                // With a single row the loop runs once and reads its current_user_id, for example
                // 42.
                while (cursor.moveToNext()) {
                    currentId = cursor.getInt(cursor.getColumnIndex("current_user_id"));
                }
            } else {
                // Several rows make the current user ambiguous, so this throws instead of picking
                // one; updateCurrentUserId and updateCurrent pass the exception on to their
                // callers.
                throw new IllegalArgumentException("status table more than one case");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentId;
    }

    public boolean updateCurrent(ContentValues values) {
        Uri uri = Uri.parse("content://edugate.teacher/status");
        // Same lookup as updateCurrentUserId, but writes whatever columns the caller supplies.
        String where = "current_user_id=" + getCurrentUserId();
        return resolver.update(uri, values, where, null) > 0;
    }
}
