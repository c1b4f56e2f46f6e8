/*
 * Writes chat-group records to the chat_group content URI and deletes them by user and school.
 * Each ChatGroupInfo becomes one ContentValues, and the whole array goes to the provider in a
 * single bulkInsert.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.ChatGroupInfo;

import java.util.List;

public class ChatGroupTable extends BaseTable
{

	public ChatGroupTable(Context context)
	{
		super(context);
	}

	/**
	 * Returns true only if the provider reports at least one inserted row; an empty list sends an
	 * empty array.
	 */
	public boolean insertChatGroups(List<ChatGroupInfo> chatGroups)
	{

		ContentValues[] values = new ContentValues[chatGroups.size()];
		for (int i = 0; i < chatGroups.size(); i++)
		{
			values[i] = new ContentValues();
			ChatGroupInfo chatGroupInfo = chatGroups.get(i);

			values[i].put("user_id", chatGroupInfo.getUserId());
			values[i].put("school_id", chatGroupInfo.getSchoolId());
			values[i].put("group_id", chatGroupInfo.getGroupId());
			values[i].put("group_name", chatGroupInfo.getName());
			values[i].put("group_logo", chatGroupInfo.getLogo());
			values[i].put("in_group", chatGroupInfo.getInGroup());
		}

		Uri uri = Uri.parse("content://edugate.teacher/chat_group");
		return super.bulkInsert(uri, values);
	}

	public boolean deleteChatGroup(int userId, int schoolId)
	{
		// For userId 3 and schoolId 7 this gives "user_id=3 and school_id=7".
		String where = "user_id=" + userId + " and school_id=" + schoolId;
		Uri uri = Uri.parse("content://edugate.teacher/chat_group");
		return super.delete(uri, where);
	}
}
