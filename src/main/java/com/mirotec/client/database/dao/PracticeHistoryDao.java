/*
 * Writes practice records into the practice_history table of the edugate.teacher content provider
 * through the BaseTable helpers. insertAll turns each PracticeInfo into one ContentValues row and
 * sends the whole array in a single bulkInsert call. The delete and update methods build their
 * where clause by joining integer ids into SQL text. Each method parses the same content URI
 * itself and returns the boolean that BaseTable reports.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.PracticeInfo;

import java.util.List;

public class PracticeHistoryDao extends BaseTable {

    public PracticeHistoryDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<PracticeInfo> list) {

        // One slot per list entry. An empty list gives an empty array, and that array is still
        // passed to bulkInsert.
        ContentValues[] values = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ContentValues value = new ContentValues();

            PracticeInfo data = list.get(i);
            value.put("school_id", data.getSchoolId());
            value.put("type", data.getType());
            value.put("classes", data.getClasses());
            // The key pratice_id is also the column that updateClasses filters on, so renaming it
            // means changing both places.
            value.put("pratice_id", data.getPracticeId());
            value.put("uid", data.getUid());
            value.put("ctime", data.getCtime());
            value.put("publish_num", data.getPublishNum());
            value.put("fav", data.getFav());
            value.put("ptype", data.getPtype());
            value.put("course_id", data.getCourseId());
            value.put("course_name", data.getCourseName());
            value.put("words", data.getWords());
            value.put("uname", data.getuName());
            value.put("voice_ids", data.getVoiceIds());
            value.put("picture_ids", data.getPictureIds());

            values[i] = value;
        }

        Uri uri = Uri.parse("content://edugate.teacher/practice_history");

        return super.bulkInsert(uri, values);
    }

    public boolean deleteBySchoolId(int schoolId) {
        Uri uri = Uri.parse("content://edugate.teacher/practice_history");
        // The id is an int, so the clause reads like school_id=12 and needs no quoting.
        String where = "school_id=" + schoolId;

        return super.delete(uri, where);
    }

    public boolean deleteByChildAndClass(int childId, int classId) {
        Uri uri = Uri.parse("content://edugate.teacher/practice_history");
        String where = "child_id=" + childId +
                " and class_id=" + classId;

        return super.delete(uri, where);
    }

    /**
     * Rewrites only the classes column, on every row whose pratice_id equals the id, e.g.
     * pratice_id=7.
     */
    public boolean updateClasses(int practiceId, String classes) {
        Uri uri = Uri.parse("content://edugate.teacher/practice_history");
        ContentValues value = new ContentValues();
        value.put("classes", classes);
        String where = "pratice_id=" + practiceId;

        return super.update(uri, value, where);
    }
}
