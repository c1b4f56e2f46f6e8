/*
 * Writes notice groups into the notice_group content URI. For each NoticeGroupsInfo it builds one
 * row keyed by user, group and school ids, holding name, logo, orgid, num, logo URL, the
 * can-notice flag and the members value. Every row is inserted through a single inherited
 * bulkInsert.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.NoticeGroupsInfo;

import java.util.List;

/*
  群数据库操作类
 */
public class NoticeGroupTable extends BaseTable {
    public NoticeGroupTable(Context context) {
        super(context);
    }

    public boolean insertNoticeGroups(List<NoticeGroupsInfo> notice_groups) {
        // Slot i is filled from element i, so the array length always equals the list size.
        ContentValues[] contents = new ContentValues[notice_groups.size()];
        for (int i = 0; i < notice_groups.size(); ++i) {
            ContentValues content = new ContentValues();
            NoticeGroupsInfo mNoticeGroup = notice_groups.get(i);
            content.put("user_id", mNoticeGroup.getUserId());
            content.put("group_id", mNoticeGroup.getGroupId());
            content.put("school_id", mNoticeGroup.getSchoolId());
            content.put("group_name", mNoticeGroup.getName());
            content.put("group_logo", mNoticeGroup.getLogo());
            content.put("group_orgid", mNoticeGroup.getOrgid());
            content.put("group_num", mNoticeGroup.getNum());
            content.put("group_logourl", mNoticeGroup.getLogoUrl());
            content.put("group_can_notice", mNoticeGroup.getCanNotice());
            content.put("group_members", mNoticeGroup.getMembers());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/notice_group"), contents);
    }
}
