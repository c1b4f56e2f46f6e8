/*
 * Reads and writes parent rows in the parent content URI. insertParent writes one row through
 * insert and insertParents writes a list through a single bulkInsert, and both fill the same seven
 * columns. Keeping the two in step keeps single and batch rows alike. queryParents and
 * updateParents pass a caller-built selection straight to the inherited query and update, and the
 * returned Cursor belongs to the caller, who must close it.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ParentInfo;

import java.util.List;

/*
   家长数据库类
 */
public class ParentTable extends BaseTable {

    public ParentTable(Context context) {
        super(context);
    }

    public boolean insertParent(ParentInfo parentInfo) {
        ContentValues content = new ContentValues();
        content.put("parent_id", parentInfo.getParentId());
        content.put("parent_logo", parentInfo.getParentLogo());
        content.put("parent_name", parentInfo.getParentName());
        content.put("parent_telephone", parentInfo.getParentTelephone());
        content.put("parent_type", parentInfo.getParentType());
        content.put("parent_user_id", parentInfo.getParentUserId());
        content.put("actived", parentInfo.getActived());
        return super.insert(Uri.parse("content://edugate.teacher/parent"), content);
    }

    public Cursor queryParents(String selection) {
        return super.query(Uri.parse("content://edugate.teacher/parent"), selection);
    }

    public boolean insertParents(List<ParentInfo> parentInfos) {
        // parentInfo is reassigned on each pass, but every row gets a fresh ContentValues, so rows
        // share no container.
        ParentInfo parentInfo = null;
        // Slot i holds the row for list element i. An empty list yields a zero-length array, and a
        // null list throws at size().
        ContentValues[] values = new ContentValues[parentInfos.size()];
        for (int i = 0; i < parentInfos.size(); ++i) {
            parentInfo = parentInfos.get(i);
            ContentValues content = new ContentValues();
            content.put("parent_id", parentInfo.getParentId());
            content.put("parent_logo", parentInfo.getParentLogo());
            content.put("parent_name", parentInfo.getParentName());
            content.put("parent_telephone", parentInfo.getParentTelephone());
            content.put("parent_type", parentInfo.getParentType());
            content.put("parent_user_id", parentInfo.getParentUserId());
            content.put("actived", parentInfo.getActived());
            values[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/parent"), values);
    }

    /**
     * content holds only the columns to change, and every row matching selection receives them,
     * for example a new actived value for one parent_id.
     */
    public boolean updateParents(ContentValues content, String selection) {
        return super.update(Uri.parse("content://edugate.teacher/parent"), content, selection);
    }

}
