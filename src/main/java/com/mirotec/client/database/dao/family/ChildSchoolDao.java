/*
 * Links a child to a school in the child_school table of the edugate.teacher provider. It queries
 * for the child_id and school_id pair and inserts it only when no such row exists.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ChildSchoolInfo;

public class ChildSchoolDao extends BaseTable {
    public ChildSchoolDao(Context context) {
        super(context);
    }

    /**
     * An existing pair gives true with no write. A null or empty cursor leads to BaseTable.insert,
     * whose result is returned.
     */
    public boolean insertIfAbsent(ChildSchoolInfo childSchoolInfo) {
        Uri uri = Uri.parse("content://edugate.teacher/child_school");

        String where = "child_id=" + childSchoolInfo.getChild_id()
                + " AND school_id=" + childSchoolInfo.getSchool_id();

        Cursor cursor = this.resolver.query(uri, null, where, null, null);

        try {
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            } else {
                ContentValues values = new ContentValues();
                values.put("child_id", childSchoolInfo.getChild_id());
                values.put("school_id", childSchoolInfo.getSchool_id());
                return super.insert(Uri.parse("content://edugate.teacher/child_school"), values);
            }
        } finally {
            // The finally block closes the cursor whether the method returns early or after
            // inserting.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
