/*
 * Links a child to a class in the child_class table of the edugate.teacher provider. It first
 * queries for the same class_id and child_id pair and writes the pair only when no such row comes
 * back.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.family.ChildClassInfo;

public class ChildClassDao extends BaseTable {

    public ChildClassDao(Context context) {
        super(context);
    }

    /**
     * Returns true without writing when the pair is already stored. Otherwise it returns the
     * result of BaseTable.insert. A null cursor counts as no match, so the insert is still tried.
     */
    public boolean insertIfAbsent(ChildClassInfo childClassInfo) {
        Uri uri = Uri.parse("content://edugate.teacher/child_class");

        String where = "class_id=" + childClassInfo.getClass_id()
                + " AND child_id=" + childClassInfo.getChild_id();

        Cursor cursor = this.resolver.query(uri, null, where, null, null);

        try {
            if (cursor != null && cursor.getCount() != 0) {
                return true;
            } else {
                ContentValues values = new ContentValues();
                values.put("child_id", childClassInfo.getChild_id());
                values.put("class_id", childClassInfo.getClass_id());
                return super.insert(Uri.parse("content://edugate.teacher/child_class"), values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
