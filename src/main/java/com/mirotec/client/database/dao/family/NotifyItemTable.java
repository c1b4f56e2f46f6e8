/*
 * Persists family notifications through a content provider. insertNotify flattens one
 * FamilyNotifyInfo into a single row at the notify_item URI, and deleteNotify removes rows that
 * match a selection built by the caller. Both methods pass the provider call to BaseTable and
 * return its boolean result.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.FamilyNotifyInfo;

public class NotifyItemTable extends BaseTable {
	public NotifyItemTable(Context context) {
		super(context);
	}

	/**
	 * Sixteen getters are copied one-to-one into columns of the same name; only the video id's
	 * column, notify_video_id, has a name that differs from its getter.
	 */
	public boolean insertNotify(FamilyNotifyInfo notify) {
		ContentValues values = new ContentValues();
		values.put("notify_from_id", notify.getNotify_from_id());
		values.put("notify_from_logo", notify.getNotify_from_logo());
		values.put("notify_from_name", notify.getNotify_from_name());
		values.put("notify_from_type", notify.getNotify_from_type());
		values.put("notify_id", notify.getNotify_id());
		values.put("notify_time", notify.getNotify_time());
		values.put("notify_time_str", notify.getNotify_time_str());
		values.put("notify_voice_id", notify.getNotify_voice_id());
		values.put("notify_video_id", notify.getVideoId());
		values.put("notify_words", notify.getNotify_words());
		values.put("notify_picture_ids", notify.getNotify_picture_ids());
		values.put("user_id", notify.getUserId());
		values.put("user_name", notify.getUserName());
		values.put("user_head", notify.getUserHead());
		values.put("user_sex", notify.getUserSex());
		values.put("user_mobile", notify.getUserMobile());
		return super
				.insert(Uri.parse("content://edugate.teacher/notify_item"),
						values);
	}
	/**
	 * The selection is passed with no selection arguments, so the caller must embed any literal
	 * values in the string itself.
	 */
	public boolean deleteNotify(String selection) {
		return super.delete(
				Uri.parse("content://edugate.teacher/notify_item"), selection);
	}
}
