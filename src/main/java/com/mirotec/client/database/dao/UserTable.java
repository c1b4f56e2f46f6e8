/*
 * Keeps user records at the user content URI. queryUsers reads the rows for a user_id back into
 * UserInfo objects, insertUser writes one row, and deleteUser and updateUser apply caller-given
 * conditions through BaseTable. The columns written by insertUser and those read by queryUsers
 * overlap but are not the same set, so a value must be in both lists to survive a round trip.
 */
package com.mirotec.client.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.framework.object.teacher.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserTable extends BaseTable
{

	public UserTable(Context context)
	{
		super(context);
	}

	/**
	 * Collects each row whose user_id matches into a new list, so userID 8 selects "user_id=8". It
	 * returns null, not an empty list, when the cursor is null or has no rows.
	 */
	public List<UserInfo> queryUsers(int userID)
	{
		Cursor cursor = null;
		List<UserInfo> retList = null;
		Uri uri = null;
		try
		{
			retList = new ArrayList<UserInfo>();
			uri = Uri.parse("content://edugate.teacher/user");
			String selection = "user_id=" + userID;
			cursor = resolver.query(uri, null, selection, null, null);
			if ((cursor != null) && (cursor.getCount() != 0))
			{
				// Each row becomes one UserInfo; columns are looked up by name, so the order of
				// the columns in the cursor does not matter.
				while (cursor.moveToNext())
				{
					UserInfo info = new UserInfo();
					info.setDeviceToken(cursor.getString(cursor.getColumnIndex("device_token")));
					info.setFirstLogin(cursor.getInt(cursor.getColumnIndex("first_login")));
					info.setUserBirthday(cursor.getString(cursor.getColumnIndex("user_birthday")));
					info.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
					info.setUserMail(cursor.getString(cursor.getColumnIndex("user_mail")));
					info.setUserMobile(cursor.getString(cursor.getColumnIndex("user_mobile")));
					info.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
					info.setUserNick(cursor.getString(cursor.getColumnIndex("user_nick")));
					info.setFind_url(cursor.getString(cursor.getColumnIndex("find_url")));
					info.setAbout_url(cursor.getString(cursor.getColumnIndex("about_url")));
					info.setIntro_url(cursor.getString(cursor.getColumnIndex("intro_url")));
					info.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
					info.setUserSex(cursor.getInt(cursor.getColumnIndex("user_sex")));
					info.setVerify(cursor.getString(cursor.getColumnIndex("verify")));
					info.setUserPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
					info.setUserStatus(cursor.getInt(cursor.getColumnIndex("user_status")));
					info.setNew_find(cursor.getInt(cursor.getColumnIndex("new_find")));
					info.setHelp_url(cursor.getString(cursor.getColumnIndex("help_url")));
					info.setFaq_url(cursor.getString(cursor.getColumnIndex("faq_url")));
					retList.add(info);
				}
			}
			else
			{
				retList = null;
			}
		}
		finally
		{
			// The finally block closes the cursor even if reading a column throws, so no cursor is
			// left open.
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return retList;
	}

	/**
	 * Writes one row through BaseTable.insert and returns true when the provider hands back a row
	 * URI, false when it returns null.
	 */
	public boolean insertUser(UserInfo info)
	{

		ContentValues values = new ContentValues();
		values.put("user_id", info.getUserId());
		values.put("device_token", info.getDeviceToken());
		values.put("first_login", info.getFirstLogin());
		values.put("user_birthday", info.getUserBirthday());
		values.put("user_mail", info.getUserMail());
		values.put("user_mobile", info.getUserMobile());
		values.put("user_name", info.getUserName());
		values.put("user_nick", info.getUserNick());
		values.put("user_password", info.getUserPassword());
		values.put("find_url", info.getFind_url());
		values.put("user_photo", info.getUserPhoto());
		values.put("user_constellation", info.getUser_constellation());
		values.put("user_sex", info.getUserSex());
		values.put("user_status", info.getUserStatus());
		values.put("verify", info.getVerify());
		values.put("about_url", info.getAbout_url());
		values.put("intro_url", info.getIntro_url());
		values.put("help_url", info.getHelp_url());
		values.put("faq_url", info.getFaq_url());

		Uri uri = Uri.parse("content://edugate.teacher/user");
		return super.insert(uri, values);
	}

	/**
	 * where is a condition without the WHERE keyword; false means no row matched.
	 */
	public boolean deleteUser(String where)
	{
		Uri uri = Uri.parse("content://edugate.teacher/user");
		return super.delete(uri, where);
	}

	/**
	 * Only the columns present in values change, in the rows matched by where; the result is true
	 * when at least one row changed.
	 */
	public boolean updateUser(ContentValues values, String where)
	{
		Uri uri = Uri.parse("content://edugate.teacher/user");
		return super.update(uri, values, where);
	}
}
