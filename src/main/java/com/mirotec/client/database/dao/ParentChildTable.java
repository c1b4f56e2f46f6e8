/*
 * Writes one parent record, holding uid, name, head and the children value, into the parent_info
 * content URI through the inherited insert, and returns that call's boolean result.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.ParentChildInfo;

/*
  家长信息表
 */
public class ParentChildTable extends BaseTable {

    public ParentChildTable(Context context) {
        super(context);
    }

    /**
     * 插入家长数据
     */
    public boolean insertParentChild(ParentChildInfo parentInfo) {
        ContentValues content = new ContentValues();
        content.put("uid", parentInfo.getUid());
        content.put("name", parentInfo.getName());
        content.put("head", parentInfo.getHead());
        content.put("children", parentInfo.getChildren());
        return super.insert(Uri.parse("content://edugate.teacher/parent_info"), content);
    }
}
