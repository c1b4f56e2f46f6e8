/*
 * Inserts the detail of one sent notice as a single row at the sent_notice_datail content uri,
 * built from a SentNoticeInfo.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.SentNoticeInfo;

public class SentNoticeDetailDao extends BaseTable {

    public SentNoticeDetailDao(Context context) {
        super(context);
    }

    public boolean insert(SentNoticeInfo info) {
        ContentValues values = new ContentValues();
        // The notice id goes in the id column and, further down, the scheduled time goes in
        // time_to_send, so these names differ from SentNoticeDao's notice_id and scheduled_time.
        values.put("id", info.getNoticeId());
        values.put("words", info.getWords());
        values.put("voice_id", info.getVoiceId());
        values.put("picture_ids", info.getPictureIds());
        values.put("video_id", info.getVideoId());
        values.put("classes", info.getClasses());
        values.put("groups", info.getGroups());
        values.put("sent_num", info.getSentNum());
        values.put("read_num", info.getReadNum());
        // Flags are stored as 1 or 0, the same encoding SentNoticeDao uses.
        values.put("canceled", info.isCanceled() ? 1 : 0);
        values.put("is_sent", info.isSent() ? 1 : 0);
        values.put("time_to_send", info.getScheduledTime());

        return super.insert(Uri.parse("content://edugate.teacher/sent_notice_datail"), values);
    }
}
