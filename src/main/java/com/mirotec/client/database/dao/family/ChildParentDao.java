/*
 * Links a child to a parent in the child_parent table of the edugate.teacher provider. It queries
 * for the child_id and parent_id pair first and inserts the pair only when no matching row is
 * found.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ChildParentInfo;

public class ChildParentDao extends BaseTable {
    public ChildParentDao(Context context) {
        super(context);
    }

    /**
     * Returns true without writing if the pair already exists, and otherwise returns
     * BaseTable.insert's result. A null cursor is treated as no match, so an insert is attempted.
     */
    public boolean insertIfAbsent(ChildParentInfo childParentInfo) {

        Uri uri = Uri.parse("content://edugate.teacher/child_parent");

        String where = "child_id=" + childParentInfo.getChild_id()
                + " AND parent_id=" + childParentInfo.getParent_id();

        Cursor cursor = this.resolver.query(uri, null, where, null, null);

        try {
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            } else {
                ContentValues values = new ContentValues();
                values.put("child_id", childParentInfo.getChild_id());
                values.put("parent_id", childParentInfo.getParent_id());
                return super.insert(Uri.parse("content://edugate.teacher/child_parent"), values);
            }
        } finally {
            // The finally block closes the cursor on both the early return and the insert path.
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
