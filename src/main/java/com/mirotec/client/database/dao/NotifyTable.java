/*
 * Stores single notify items in the notify_item content URI and removes them with a
 * caller-supplied selection. insertNotify copies the sender fields, label, type name, id, school
 * id, times, voice, video and picture ids, words, and the user's id, name, head, sex and mobile
 * into one row, then sends it through the inherited insert. deleteNotify passes its WHERE clause
 * through unchanged.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.NotifyInfo;

public class NotifyTable extends BaseTable {

    public NotifyTable(Context context) {
        super(context);
    }

    public boolean insertNotify(NotifyInfo notifyInfo) {
        ContentValues content = new ContentValues();
        content.put("notify_from_id", notifyInfo.getNotify_from_id());
        content.put("notify_from_logo", notifyInfo.getNotify_from_logo());
        content.put("notify_from_name", notifyInfo.getNotify_from_name());
        content.put("notify_from_type", notifyInfo.getNotify_from_type());
        content.put("notify_label", notifyInfo.getNotify_label());
        content.put("notify_type_name", notifyInfo.getNotify_type_name());
        content.put("notify_id", notifyInfo.getNotify_id());
        content.put("notify_school_id", notifyInfo.getNotify_school_id());
        content.put("notify_time", notifyInfo.getNotify_time());
        content.put("notify_time_str", notifyInfo.getNotify_time_str());
        content.put("notify_voice_id", notifyInfo.getNotify_voice_id());
        // The value comes from getVideoId, not from a getter with the notify_ prefix, yet it is
        // stored under notify_video_id next to the other media ids.
        content.put("notify_video_id", notifyInfo.getVideoId());
        content.put("notify_picture_ids", notifyInfo.getNotify_picture_ids());

        content.put("notify_words", notifyInfo.getNotify_words());
        content.put("user_id", notifyInfo.getUserId());
        content.put("user_name", notifyInfo.getUserName());
        content.put("user_head", notifyInfo.getUserHead());
        content.put("user_sex", notifyInfo.getUserSex());
        content.put("user_mobile", notifyInfo.getUserMobile());

        return super.insert(Uri.parse("content://edugate.teacher/notify_item"), content);
    }

    /**
     * Every row matching selection is removed, and the caller writes the whole clause, for example
     * "notify_id=5".
     */
    public boolean deleteNotify(String selection) {
        return super.delete(Uri.parse("content://edugate.teacher/notify_item"), selection);
    }
}
