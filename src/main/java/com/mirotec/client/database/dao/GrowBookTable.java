/*
 * Saves and clears daily growth-record rows in the growbook content URI. insertGrowBooks rejects
 * null or empty input up front, then maps every GrowBookInfo field into a growbook_* column and
 * sends all rows in one bulkInsert. The two delete methods narrow by class and date, and
 * optionally by student, so one day's records can be removed for a whole class or for a single
 * child.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.GrowBookInfo;

import java.util.List;

/*
  成长录数据库类
 */
public class GrowBookTable extends BaseTable {

    public GrowBookTable(Context context) {
        super(context);
    }

    public boolean insertGrowBooks(List<GrowBookInfo> growBookInfoList) {
        // A null or empty list returns false here without reaching the provider, so a false result
        // does not by itself mean the provider rejected an insert.
        if (growBookInfoList == null || growBookInfoList.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse("content://edugate.teacher/growbook");
        ContentValues[] values = new ContentValues[growBookInfoList.size()];
        // The for-each loop has no index, so this counter fills values in list order. It ends
        // equal to the list size, which leaves no null slots.
        int index = 0;
        for (GrowBookInfo growBookInfo : growBookInfoList) {
            ContentValues content = new ContentValues();
            content.put("growbook_comment", growBookInfo.getGrowBookComment());
            content.put("growbook_id", growBookInfo.getgrowbookId());
            content.put("growbook_class_id", growBookInfo.getGrowBookClassId());
            content.put("growbook_logo", growBookInfo.getGrowBookLogo());
            content.put("growbook_mood", growBookInfo.getGrowBookMood());
            content.put("growbook_name", growBookInfo.getGrowBookName());
            content.put("growbook_nap", growBookInfo.getGrowBookNap());
            content.put("growbook_sex", growBookInfo.getGrowBookSex());
            content.put("growbook_stool", growBookInfo.getGrowBookStool());
            content.put("growbook_temperature", growBookInfo.getGrowBookTemperature());
            content.put("growbook_user_id", growBookInfo.getGrowBookUserId());
            content.put("growbook_water", growBookInfo.getGrowBookWater());
            content.put("growbook_teacher_id", growBookInfo.getTeacherId());
            content.put("growbook_date", growBookInfo.getDate());
            content.put("growbook_time", growBookInfo.getTime());
            content.put("growbook_str", growBookInfo.getTimeStr());
            content.put("growbook_deleted", growBookInfo.getDeleted());
            content.put("growbook_student_id", growBookInfo.getGrowBookStudentId());
            values[index] = content;
            index++;
        }
        return super.bulkInsert(uri, values);
    }

    public boolean deleteGrowBooksByClassAndDate(int classId, String date) {
        // date is appended as-is, with no surrounding quotes, so the caller's string must already
        // form a valid SQL value to compare with growbook_date.
        String where = "growbook_class_id=" + classId + " and growbook_date=" + date;
        return super.delete(Uri.parse("content://edugate.teacher/growbook"), where);
    }

    /**
     * Example: child 21, class 4 and date d give "growbook_class_id=4 and growbook_date=d and
     * growbook_student_id=21". The parameters come in child, class order, while the clause lists
     * class first.
     */
    public boolean deleteGrowBooksByChildAndDate(int childId, int classId, String date) {
        String where = "growbook_class_id=" + classId + " and "
                + "growbook_date=" + date + " and "
                + "growbook_student_id=" + childId;
        return super.delete(Uri.parse("content://edugate.teacher/growbook"), where);
    }
}
