/*
 * Writes one user's settings row at the settings content uri, deletes rows by the owning user id,
 * and updates rows by a where clause, each through the inherited BaseTable methods.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.SettingsInfo;

public class SettingsDao extends BaseTable {

    public SettingsDao(Context context) {
        super(context);
    }

    public boolean insert(SettingsInfo info) {
        ContentValues values = new ContentValues();
        values.put("dnd_end_time", info.getDNDEndTime());
        values.put("dnd_start_time", info.getDNDStartTime());
        values.put("is_dnd", info.getIsDND());
        values.put("is_notification_icon", info.getIsNotificationIcon());
        values.put("is_only_wifi", info.getIsOnlyWifi());
        values.put("is_save_data", info.getIsSaveData());
        values.put("is_sound_remind", info.getIsSoundRemind());
        values.put("is_vibrate_remind", info.getIsVibrateRemind());
        // settings_user_id is the column deleteByUserId filters on, so a row inserted here can
        // later be removed by that user id.
        values.put("settings_id", info.getSettingsId());
        values.put("settings_user_id", info.getSettingsUserId());

        return super.insert(Uri.parse("content://edugate.teacher/settings"), values);
    }

    public boolean deleteByUserId(int userId) {
        // For userId 42 the filter is settings_user_id=42, and every row carrying that id matches.
        return super.delete(Uri.parse("content://edugate.teacher/settings"), "settings_user_id=" + userId);
    }

    public boolean updateWhere(ContentValues values, String stringWhere) {
        // stringWhere is used as given, and the result is whatever BaseTable.update returns.
        return super.update(Uri.parse("content://edugate.teacher/settings"), values, stringWhere);
    }
}
