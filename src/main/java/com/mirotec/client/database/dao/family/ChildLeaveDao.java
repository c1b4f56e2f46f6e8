/*
 * Records child leave entries in the child_leave table of the edugate.teacher provider. insertAll
 * maps each ChildLeaveInfo to one row and bulk-inserts them. deleteLeaves removes the rows of one
 * class on one day, matched by numeric ids and date.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ChildLeaveInfo;

import java.util.List;

public class ChildLeaveDao extends BaseTable {
    public ChildLeaveDao(Context context) {
        super(context);
    }

    public boolean insertAll(List<ChildLeaveInfo> list) {
        // One ContentValues per list entry. An empty list yields an empty array.
        ContentValues[] values = new ContentValues[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            ContentValues value = new ContentValues();

            ChildLeaveInfo data = list.get(i);
            value.put("school_id", data.getSchoolId());
            value.put("class_id", data.getClassId());
            value.put("child_id", data.getChildId());
            value.put("leave_date", data.getLeaveDate());
            value.put("arrive_time", data.getArriveTime());
            value.put("leave_time", data.getLeaveTime());
            // The reason text from ChildLeaveInfo is stored under the words column; there is no
            // reason column.
            value.put("words", data.getReason());
            value.put("status", data.getStatus());

            values[i] = value;
        }

        Uri uri = Uri.parse("content://edugate.teacher/child_leave");

        return super.bulkInsert(uri, values);
    }

    /**
     * Deletes every leave row matching all three values. leaveDate is a long written as a plain
     * number, e.g. school_id=3 and class_id=5 and leave_date=1400000000.
     */
    public boolean deleteLeaves(int schoolId, int classId, long leaveDate) {
        Uri uri = Uri.parse("content://edugate.teacher/child_leave");
        String where = "school_id=" + schoolId +
                " and class_id=" + classId +
                " and leave_date=" + leaveDate;

        return super.delete(uri, where);
    }
}
