/*
 * Stores child profiles in the child table of the edugate.teacher provider. insertAll copies each
 * ChildInfo field into the column of the same name and writes all rows with one bulkInsert.
 * updateChildren passes the caller's values and filter straight on.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ChildInfo;

import java.util.List;

public class ChildDao extends BaseTable {

    public ChildDao(Context context) {
        super(context);
    }

    /**
     * The where text is handed to BaseTable.update unchanged, so the caller decides which rows
     * change. The caller's ContentValues pick the columns.
     */
    public boolean updateChildren(ContentValues contentValues, String where){
        Uri uri = Uri.parse("content://edugate.teacher/child");
        return super.update(uri, contentValues, where);
    }

    public boolean insertAll(List<ChildInfo> list) {

        // Sized to the list, so an empty list sends an empty array to bulkInsert.
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            ChildInfo data = list.get(i);
            ContentValues value = new ContentValues();
            // Keys follow the child_ prefix of the table's columns. child_parent_type is the last
            // one and is copied like the others.
            value.put("child_id", data.getChild_id());
            value.put("child_birthday", data.getChild_birthday());
            value.put("child_logo", data.getChild_logo());
            value.put("child_name", data.getChild_name());
            value.put("child_sex", data.getChild_sex());
            value.put("child_user_id", data.getChild_user_id());
            value.put("child_tree_album_count", data.getChild_tree_album_count());
            value.put("child_nick", data.getChild_nick());
            value.put("child_mobile", data.getChild_mobile());
            value.put("child_height", data.getChild_height());
            value.put("child_weight", data.getChild_weight());
            value.put("child_constellation", data.getChild_constellation());
            value.put("child_unread_notification", data.getChild_unread_notification());
            value.put("child_parent_type", data.getChild_parent_type());
            values[i] = value;
        }

        // One bulkInsert for the whole array instead of one insert per child.
        Uri uri = Uri.parse("content://edugate.teacher/child");
        return super.bulkInsert(uri, values);
    }
}
