/*
 * Persists sent notices at the sent_notice content uri: insertAll turns each SentNoticeInfo into a
 * row and bulk-inserts the batch, and the delete methods remove rows by a raw where clause, by
 * notice id or by school id. All writes go through the inherited BaseTable methods and return
 * their boolean results.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.SentNoticeInfo;

import java.util.List;

public class SentNoticeDao extends BaseTable {

    public SentNoticeDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<SentNoticeInfo> infos) {
        // infos must be non-null; the array is sized from the list so each entry fills one slot,
        // and an empty list gives an empty batch.
        ContentValues[] mContentValuesArray = new ContentValues[infos.size()];

        for (int i = 0; i < infos.size(); i++) {
            ContentValues values = new ContentValues();
            SentNoticeInfo info = infos.get(i);
            values.put("user_id", info.getUserId());
            values.put("notice_id", info.getNoticeId());
            values.put("words", info.getWords());
            values.put("type", info.getType());
            values.put("school_id", info.getSchoolId());
            values.put("classes", info.getClasses());
            values.put("groups", info.getGroups());
            values.put("sent_num", info.getSentNum());
            values.put("read_num", info.getReadNum());
            values.put("created_time", info.getCreatedTime());
            values.put("original_time", info.getOriginalTime());
            values.put("voice_id", info.getVoiceId());
            values.put("video_id", info.getVideoId());
            values.put("picture_ids", info.getPictureIds());
            values.put("send_state", info.getSendState());
            values.put("scheduled_time", info.getScheduledTime());
            // Boolean flags are stored as integers, 1 for true and 0 for false, here and in
            // is_sent and send_sms; readers must compare against 1 rather than expect a boolean
            // column.
            values.put("canceled", info.isCanceled() ? 1 : 0);
            values.put("is_sent", info.isSent() ? 1 : 0);
            values.put("send_sms", info.isSendSms() ? 1 : 0);

            mContentValuesArray[i] = values;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/sent_notice"), mContentValuesArray);
    }

    public boolean deleteWhere(String where) {
        return super.delete(Uri.parse("content://edugate.teacher/sent_notice"), where);
    }

    public boolean deleteByNoticeId(int noticeId) {
        // The id is appended unquoted, so for noticeId 8 the filter is notice_id=8.
        return super.delete(Uri.parse("content://edugate.teacher/sent_notice"), "notice_id=" + noticeId);
    }

    public boolean deleteBySchoolId(int schoolId) {
        // Asks BaseTable to delete rows matching school_id=N, for example school_id=3 when
        // schoolId is 3.
        return super.delete(Uri.parse("content://edugate.teacher/sent_notice"), "school_id=" + schoolId);
    }
}
