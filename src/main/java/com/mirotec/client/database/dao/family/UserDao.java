/*
 * Reads and writes user accounts in the user table of the edugate.teacher provider. queryUsers
 * turns each row with a given user_id into a UserInfo object. insertUser copies a UserInfo into
 * one row, and deleteUsers removes rows by a raw where clause. The columns written and the columns
 * read back are not the same set.
 */
package com.mirotec.client.database.dao.family;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirotec.client.database.dao.BaseTable;
import com.mirotec.client.framework.object.teacher.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserDao extends BaseTable {

    public UserDao(Context context) {
        super(context);
    }

    /**
     * Returns null, not an empty list, when the cursor is null or no row has this id, so callers
     * must check for null. Otherwise each matching row becomes one UserInfo, in cursor order.
     */
    public List<UserInfo> queryUsers(int userId) {
        List<UserInfo> userInfoList = new ArrayList<>();

        Uri uri = Uri.parse("content://edugate.teacher/user");
        String where = "user_id=" + userId;
        Cursor cursor = this.resolver.query(uri, null, where, null, null);

        try {
            if (cursor == null || cursor.getCount() == 0) {
                return null;
            }

            // Builds a list because the where clause may match more than one row.
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                // Each column is looked up by name on every row. first_login, user_sex and
                // new_find are read as ints, and the rest as strings.
                userInfo.setDeviceToken(cursor.getString(cursor.getColumnIndex("device_token")));
                userInfo.setFirstLogin(cursor.getInt(cursor.getColumnIndex("first_login")));
                userInfo.setUserBirthday(cursor.getString(cursor.getColumnIndex("user_birthday")));
                userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                userInfo.setUserMail(cursor.getString(cursor.getColumnIndex("user_mail")));
                userInfo.setUserMobile(cursor.getString(cursor.getColumnIndex("user_mobile")));
                userInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                userInfo.setUserNick(cursor.getString(cursor.getColumnIndex("user_nick")));
                userInfo.setUserPassword(cursor.getString(cursor.getColumnIndex("user_password")));
                userInfo.setAbout_url(cursor.getString(cursor.getColumnIndex("about_url")));
                userInfo.setIntro_url(cursor.getString(cursor.getColumnIndex("intro_url")));
                userInfo.setUserSex(cursor.getInt(cursor.getColumnIndex("user_sex")));
                userInfo.setFind_url(cursor.getString(cursor.getColumnIndex("find_url")));
                userInfo.setVerify(cursor.getString(cursor.getColumnIndex("verify")));
                userInfo.setUserPhoto(cursor.getString(cursor.getColumnIndex("user_photo")));
                userInfo.setNew_find(cursor.getInt(cursor.getColumnIndex("new_find")));
                userInfo.setHelp_url(cursor.getString(cursor.getColumnIndex("help_url")));
                userInfo.setFaq_url(cursor.getString(cursor.getColumnIndex("faq_url")));

                userInfoList.add(userInfo);
            }
        } finally {
            // Runs for both the null return and the normal end, so the cursor is closed either
            // way.
            if (cursor != null) {
                cursor.close();
            }
        }

        return userInfoList;
    }

    /**
     * Writes one row through BaseTable.insert and returns its boolean. user_id comes from the
     * object, and this method does not check for an existing row first.
     */
    public boolean insertUser(UserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.getUserId());
        values.put("device_token", userInfo.getDeviceToken());
        values.put("first_login", userInfo.getFirstLogin());
        values.put("user_birthday", userInfo.getUserBirthday());
        values.put("user_mail", userInfo.getUserMail());
        values.put("user_mobile", userInfo.getUserMobile());
        values.put("user_name", userInfo.getUserName());
        values.put("user_nick", userInfo.getUserNick());
        values.put("find_url", userInfo.getFind_url());
        values.put("about_url", userInfo.getAbout_url());
        values.put("intro_url", userInfo.getIntro_url());
        values.put("user_password", userInfo.getUserPassword());
        // user_constellation is written here, but queryUsers does not read it back into UserInfo.
        values.put("user_constellation", userInfo.getUser_constellation());
        values.put("user_photo", userInfo.getUserPhoto());
        values.put("user_sex", userInfo.getUserSex());
        values.put("verify", userInfo.getVerify());
        values.put("new_find", userInfo.getNew_find());
        values.put("help_url", userInfo.getHelp_url());
        values.put("faq_url", userInfo.getFaq_url());

        Uri uri = Uri.parse("content://edugate.teacher/user");
        return super.insert(uri, values);
    }

    /**
     * The where text goes to BaseTable.delete unchanged, so the caller picks which users are
     * removed.
     */
    public boolean deleteUsers(String where) {
        Uri uri = Uri.parse("content://edugate.teacher/user");

        return super.delete(uri, where);
    }
}
