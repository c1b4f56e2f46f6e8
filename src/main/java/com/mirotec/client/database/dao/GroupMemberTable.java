/*
 * Stores group members in the group_member content URI. Each row carries the owning user and
 * school ids along with the group, member details, sort letter, title and actived flag.
 * deleteGroupMember can therefore drop one user's whole member list for a school with a single
 * filter.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.GroupMemberInfo;

import java.util.List;

/**
 * 群成员数据库表操作类.
 */

public class GroupMemberTable extends BaseTable {

    public GroupMemberTable(Context context) {
        super(context);
    }

    public boolean insertGroupMembers(List<GroupMemberInfo> groups) {
        ContentValues[] contents = new ContentValues[groups.size()];
        for (int i = 0; i < groups.size(); ++i) {
            ContentValues content = new ContentValues();
            GroupMemberInfo mGroupMember = groups.get(i);
            content.put("user_id", mGroupMember.getUserId());
            content.put("school_id", mGroupMember.getSchoolId());
            content.put("group_id", mGroupMember.getGroupId());
            // The member's own id goes to member_id. user_id holds getUserId(), a separate value
            // that serves as the delete key.
            content.put("member_id", mGroupMember.getId());
            content.put("member_name", mGroupMember.getName());
            content.put("member_head", mGroupMember.getHead());
            content.put("mobile", mGroupMember.getMobile());
            content.put("letter", mGroupMember.getLetter());
            content.put("title", mGroupMember.getTitle());
            content.put("actived", mGroupMember.getActived());
            contents[i] = content;
        }
        return super.bulkInsert(Uri.parse("content://edugate.teacher/group_member"), contents);
    }

    public boolean deleteGroupMember(int userId, int school_id) {
        // Example: user 9 in school 3 gives "user_id=9 and school_id=3", which removes every
        // member row stored under that pair across all groups.
        String selection = "user_id=" + userId + " and school_id=" + school_id;
        return super.delete(Uri.parse("content://edugate.teacher/group_member"), selection);
    }
}
