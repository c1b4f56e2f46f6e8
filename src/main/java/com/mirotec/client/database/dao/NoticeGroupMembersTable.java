/*
 * Writes the members of notice groups into the notice_group_members content URI. Each row ties a
 * member to the owning user, group and school ids, and stores the member's name, head, sex,
 * mobile, label and actived flag. All rows from a list go to the provider in one bulkInsert call,
 * and this class offers no delete or query.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.NoticeGroupsMembersInfo;

import java.util.List;

/**
 * 群成员信息数据库表操作类.
 */

public class NoticeGroupMembersTable extends BaseTable {

    public NoticeGroupMembersTable(Context context) {
        super(context);
    }

    /**
     * Array slot i mirrors list element i. An empty list produces an empty array, and a null list
     * fails at size() before any row is built.
     */
    public boolean insertNoticeGroupMembers(List<NoticeGroupsMembersInfo> notice_group_members) {
        ContentValues[] contents = new ContentValues[notice_group_members.size()];
        for (int i = 0; i < notice_group_members.size(); ++i) {
            ContentValues content = new ContentValues();
            NoticeGroupsMembersInfo mNoticeGroupMember = notice_group_members.get(i);
            content.put("user_id", mNoticeGroupMember.getUserId());
            content.put("group_id", mNoticeGroupMember.getGroupId());
            content.put("school_id", mNoticeGroupMember.getSchoolId());
            content.put("member_id", mNoticeGroupMember.getMemberId());
            content.put("member_name", mNoticeGroupMember.getName());
            content.put("member_head", mNoticeGroupMember.getHead());
            content.put("member_sex", mNoticeGroupMember.getSex());
            content.put("member_mobile", mNoticeGroupMember.getMobile());
            content.put("member_label", mNoticeGroupMember.getLabel());
            content.put("actived", mNoticeGroupMember.getActived());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/notice_group_members"), contents);
    }

}
