/*
 * Writes, updates, deletes and reads exercise rows at the sent_exercises content uri. Rows come
 * from ExercisesInfo objects, mapped column by column once in insert and again in insertAll; the
 * two mappings are identical and must be edited together when a column changes. insert goes
 * straight to the inherited resolver and hands back the Uri of the new row, while the other
 * methods return the result of the matching BaseTable call. The delete helpers build their filters
 * by appending an int to a column name, and deleteWhere and updateWhere pass a caller's where
 * clause through as given.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.ExercisesInfo;

import java.util.List;

public class ExercisesDao extends BaseTable {

    public ExercisesDao(Context context) {
        super(context);
    }

    /**
     * Returns whatever resolver.insert returns, so a caller gets the new row's Uri, or null if the
     * provider gives null, rather than a boolean like the rest of this class.
     */
    public Uri insert(ExercisesInfo exercisesInfo) {
        ContentValues values = new ContentValues();
        values.put("id", exercisesInfo.getId());
        values.put("eid", exercisesInfo.getExercisesId());
        values.put("school_id", exercisesInfo.getSchoolId());
        values.put("uid", exercisesInfo.getUserId());
        values.put("course", exercisesInfo.getCourse());
        values.put("ctime", exercisesInfo.getCtime());
        values.put("mtime", exercisesInfo.getMtime());
        values.put("etype", exercisesInfo.getEtype());
        values.put("enums", exercisesInfo.getEnums());
        values.put("unread", exercisesInfo.getUnread());
        values.put("sms", exercisesInfo.getSms());
        values.put("reply_close", exercisesInfo.getReplyClose());
        values.put("reply_close_ctime", exercisesInfo.getReplyCloseTime());
        values.put("class_ids", exercisesInfo.getClassIds());
        values.put("publish_num", exercisesInfo.getPublishNum());
        values.put("reply_num", exercisesInfo.getReplyNum());
        values.put("marking_num", exercisesInfo.getMarkingNum());
        values.put("read_num", exercisesInfo.getReadNum());
        values.put("status", exercisesInfo.getStatus());
        values.put("words", exercisesInfo.getWords());
        values.put("voice_id", exercisesInfo.getVoiceId());
        values.put("picture_ids", exercisesInfo.getPictureIds());
        values.put("course_name", exercisesInfo.getCourseName());
        // When there is no answer info, answer_words, answer_voice_id and answer_picture_ids are
        // left out of the row entirely, so the provider's column defaults apply.
        if (exercisesInfo.getAnswerInfo() != null) {
            values.put("answer_words", exercisesInfo.getAnswerInfo().getAnswerWords());
            // The voice id is read through a nested object; this check keeps a missing answer
            // voice from throwing and just skips the answer_voice_id column.
            if (exercisesInfo.getAnswerInfo().getAnswerVoice() != null) {
                values.put("answer_voice_id", exercisesInfo.getAnswerInfo().getAnswerVoice().getVoice_id());
            }
            values.put("answer_picture_ids", exercisesInfo.getAnswerInfo().getAnswerPicIds());
        }
        values.put("classes_data", exercisesInfo.getClassesData());

        Uri insertResultUri = resolver.insert(Uri.parse("content://edugate.teacher/sent_exercises"), values);
        return insertResultUri;
    }

    /**
     * exercisesInfoList must not be null, since its size is read first; an empty list yields a
     * zero-length array handed to bulkInsert.
     */
    public boolean insertAll(List<ExercisesInfo> exercisesInfoList) {
        ContentValues[] contentValuesList = new ContentValues[exercisesInfoList.size()];
        // i tracks the array slot for the for-each loop; the array was sized from the list, so
        // each element fills exactly one slot.
        int i = 0;
        for (ExercisesInfo exercisesInfo : exercisesInfoList) {
            ContentValues values = new ContentValues();
            values.put("id", exercisesInfo.getId());
            values.put("eid", exercisesInfo.getExercisesId());
            values.put("school_id", exercisesInfo.getSchoolId());
            values.put("uid", exercisesInfo.getUserId());
            values.put("course", exercisesInfo.getCourse());
            values.put("ctime", exercisesInfo.getCtime());
            values.put("mtime", exercisesInfo.getMtime());
            values.put("etype", exercisesInfo.getEtype());
            values.put("enums", exercisesInfo.getEnums());
            values.put("unread", exercisesInfo.getUnread());
            values.put("sms", exercisesInfo.getSms());
            values.put("reply_close", exercisesInfo.getReplyClose());
            values.put("reply_close_ctime", exercisesInfo.getReplyCloseTime());
            values.put("class_ids", exercisesInfo.getClassIds());
            values.put("publish_num", exercisesInfo.getPublishNum());
            values.put("reply_num", exercisesInfo.getReplyNum());
            values.put("marking_num", exercisesInfo.getMarkingNum());
            values.put("read_num", exercisesInfo.getReadNum());
            values.put("status", exercisesInfo.getStatus());
            values.put("words", exercisesInfo.getWords());
            values.put("voice_id", exercisesInfo.getVoiceId());
            values.put("picture_ids", exercisesInfo.getPictureIds());
            values.put("course_name", exercisesInfo.getCourseName());
            // Same optional answer handling as in insert: the answer columns are written only when
            // answer info exists, and the voice id only when an answer voice exists.
            if (exercisesInfo.getAnswerInfo() != null) {
                values.put("answer_words", exercisesInfo.getAnswerInfo().getAnswerWords());
                if (exercisesInfo.getAnswerInfo().getAnswerVoice() != null) {
                    values.put("answer_voice_id", exercisesInfo.getAnswerInfo().getAnswerVoice().getVoice_id());
                }
                values.put("answer_picture_ids", exercisesInfo.getAnswerInfo().getAnswerPicIds());
            }
            values.put("classes_data", exercisesInfo.getClassesData());

            contentValuesList[i] = values;
            i++;
        }

        return super.bulkInsert(Uri.parse("content://edugate.teacher/sent_exercises"), contentValuesList);
    }

    public boolean deleteWhere(String where) {
        return super.delete(Uri.parse("content://edugate.teacher/sent_exercises"), where);
    }

    public boolean updateWhere(ContentValues values, String where) {
        return super.update(Uri.parse("content://edugate.teacher/sent_exercises"), values, where);
    }

    public boolean deleteBySchoolId(int schoolId) {
        return super.delete(Uri.parse("content://edugate.teacher/sent_exercises"), "school_id=" + schoolId);
    }

    /**
     * The id is appended unquoted, so for Eid 31 the filter is eid=31.
     */
    public boolean deleteByEid(int Eid) {
        return super.delete(Uri.parse("content://edugate.teacher/sent_exercises"), "eid=" + Eid);
    }

    /**
     * Hands null to BaseTable.query as the where argument; the returned Cursor goes to the caller,
     * who must close it.
     */
    public Cursor queryAll() {
        return super.query(Uri.parse("content://edugate.teacher/sent_exercises"), null);
    }
}
