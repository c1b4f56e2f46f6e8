/*
 * Reads the app's locally stored data through Android's ContentResolver and turns cursor rows into
 * model objects for the screens that show schools, classes, students, parents, notices, class-zone
 * and tree-house feeds, exercises, practice records, leave and coin data. Most methods follow one
 * pattern: build a SQL selection by concatenating the arguments, query a content URI (mostly fixed
 * strings under the edugate.teacher authority, a few looked up through DateFormatter), copy named
 * columns into setters row by row, close the cursor and return the list or object. Several readers
 * call others for nested data: feed readers fetch favorites and comments per row, and notice,
 * practice and exercise readers resolve voice and picture ids through getVoice, getPicture and
 * getPicturesByIds. Many selections read the current user and school from EdugateApplication, and
 * getAllSchools, getChildIds and getAllChildren write counts back to it. A few methods only pass
 * deletes to DAO classes or to DBHelper.
 */
package com.mirotec.client.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.ExercisesDao;
import com.mirotec.client.database.dao.SentNoticeDao;
import com.mirotec.client.database.dao.UnsendExerciseDao;
import com.mirotec.client.database.dao.UnsentNoticeDao;
import com.mirotec.client.database.dao.NotificationTable;
import com.mirotec.client.database.dao.NotifyTable;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.framework.object.AnswerInfo;
import com.mirotec.client.framework.object.ApplicationBoxInfo;
import com.mirotec.client.framework.object.Badge;
import com.mirotec.client.framework.object.ClassFavCom;
import com.mirotec.client.framework.object.CommentInfo;
import com.mirotec.client.framework.object.DiscoveryInfo;
import com.mirotec.client.framework.object.ExercisesData;
import com.mirotec.client.framework.object.ExercisesInfo;
import com.mirotec.client.framework.object.FavoriteInfo;
import com.mirotec.client.framework.object.FunctionsTypeData;
import com.mirotec.client.framework.object.GroupData;
import com.mirotec.client.framework.object.NewClassFCData;
import com.mirotec.client.framework.object.NewClassFeedData;
import com.mirotec.client.framework.object.NewClassRecord;
import com.mirotec.client.framework.object.NoticeData;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.NoticeGroupsMembersInfo;
import com.mirotec.client.framework.object.ParentChildInfo;
import com.mirotec.client.framework.object.PictureData;
import com.mirotec.client.framework.object.PracticeGetDetailsData;
import com.mirotec.client.framework.object.PracticeGetListDataItem;
import com.mirotec.client.framework.object.PracticeGetListDataItemJsonStr;
import com.mirotec.client.framework.object.QuestionData;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.SettingsInfo;
import com.mirotec.client.framework.object.SimpleClassData;
import com.mirotec.client.framework.object.SubFunctionsTypeData;
import com.mirotec.client.framework.object.TeacherDataObject;
import com.mirotec.client.framework.object.TeacherSchoolInfo;
import com.mirotec.client.framework.object.UserCoin;
import com.mirotec.client.framework.object.UserCoinData;
import com.mirotec.client.framework.object.UserCoinDataItem;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.framework.object.VoiceData;
import com.mirotec.client.framework.object.VoiceDataPractice;
import com.mirotec.client.framework.object.family.ChildInfo;
import com.mirotec.client.framework.object.family.ContactInfo;
import com.mirotec.client.framework.object.family.GrowTreeInfo;
import com.mirotec.client.framework.object.family.LeaveGetChildLeaveInfo;
import com.mirotec.client.framework.object.family.TreeAlbumInfo;
import com.mirotec.client.framework.object.family.UnreadGrowTreeInfo;
import com.mirotec.client.framework.object.teacher.ChatGroupInfo;
import com.mirotec.client.framework.object.teacher.ClassAlbumInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.ClassZoneInfo;
import com.mirotec.client.framework.object.teacher.ColleagueInfo;
import com.mirotec.client.framework.object.teacher.GroupMemberInfo;
import com.mirotec.client.framework.object.teacher.GrowBookInfo;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.ParentInfo;
import com.mirotec.client.framework.object.teacher.PictureInfo;
import com.mirotec.client.framework.object.teacher.SchoolInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.client.framework.object.teacher.TeacherLeaveInfo;
import com.mirotec.client.framework.object.teacher.UnsendClasszoneInfo;
import com.mirotec.client.framework.object.teacher.UserInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.common.AppLogger;
import com.mirotec.client.ui.common.DateFormatter;
import com.mirotec.client.ui.common.EdugateUtils;
import com.mirotec.client.ui.home.HomeContainerActivity;
import com.mirotec.client.ui.object.NotificationAlertData;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only a Context and the ContentResolver taken from it. Nothing is cached between calls, so
 * a read method re-queries the provider every time it runs, and two calls made around a write see
 * different data.
 */
public class EdugateDataReader {
	private final static String TAG = EdugateDataReader.class.getSimpleName();
	/**
	 * Used to read string resources, to ask EdugateApplication for the current user id, and to
	 * build the DAO objects that the delete methods use; it is public and can be reassigned after
	 * construction.
	 */
	public Context context;
	/**
	 * ctx must be non-null, because the resolver is taken from it at once; a later change to the
	 * context field does not replace the resolver.
	 */
	public EdugateDataReader(Context ctx) {
		context = ctx;
		resolver = ctx.getContentResolver();
	}

	/**
	 * Declared after the constructor but has no initializer, so the value the constructor assigns
	 * is the one that stays.
	 */
	public ContentResolver resolver;
	/**
	 * Returns an empty list, never null, when the cursor is null or has no rows. The URI and every
	 * column name come from DateFormatter lookups under the same key, so a change in that mapping
	 * changes this query.
	 */
	public List<ApplicationBoxInfo> getApplicationBoxes(int schoolIdOrChildId) {
		List<ApplicationBoxInfo> result = new ArrayList<ApplicationBoxInfo>();
		Uri uri = DateFormatter.getUri(1000);
		String selection = DateFormatter.getColumn(1000, "schoolId_childId")
				+ "=" + schoolIdOrChildId;
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ApplicationBoxInfo info = new ApplicationBoxInfo();
				// The id is copied from the argument, not read from the row, so each returned item
				// carries exactly the value the caller passed.
				info.setSchoolIdOrChildId(schoolIdOrChildId);
				info.setAppId(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1000, "app_id"))));
				info.setAppName(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1000, "app_name"))));
				info.setAppIcon(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1000, "app_icon"))));
				info.setAppUrl(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1000, "app_url"))));
				result.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Reads at most one row. When no row matches, or the cursor is null, the else branch returns
	 * defaults with good set to false, so callers can tell stored settings from defaults.
	 */
	public SettingsInfo getSettings() {
		SettingsInfo settingsInfo = new SettingsInfo();
		int userId = EdugateApplication.getUserId(context);
		String selection = null;
		// A user id of 0 or below leaves the selection null, which matches the whole table; the
		// first row the provider returns is then used.
		if (userId > 0) selection = DateFormatter.getColumn(1003, "settings_user_id") + "=" + userId;
		Uri uri = DateFormatter.getUri(2000);
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// Only the first matching row is read, even when the selection matches several.
			cursor.moveToFirst();
			settingsInfo.setSettingsId(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "settings_id"))));
			settingsInfo.setSettingsUserId(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "settings_user_id"))));
			settingsInfo.setDNDStartTime(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1003, "dnd_start_time"))));
			settingsInfo.setDNDEndTime(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1003, "dnd_end_time"))));
			settingsInfo.setIsDND(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "is_dnd"))));
			settingsInfo.setIsNotificationIcon(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "is_notification_icon"))));
			settingsInfo.setIsOnlyWifi(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "is_only_wifi"))));
			settingsInfo.setIsSaveData(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "is_save_data"))));
			settingsInfo.setIsSoundRemind(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "is_sound_remind"))));
			settingsInfo.setIsVibrateRemind(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1003, "is_vibrate_remind"))));
			// Ear mode is not stored in this table; it comes from EdugateUtils through the context
			// on each call.
			settingsInfo.setIs_ear_mode(EdugateUtils.getEarMode(context));
			settingsInfo.setGood(true);
		}else {
			settingsInfo.setSettingsId(0);
			settingsInfo.setSettingsUserId(0);
			settingsInfo.setDNDStartTime("00:00");
			settingsInfo.setDNDEndTime("00:00");
			settingsInfo.setIsDND(0);
			settingsInfo.setIsNotificationIcon(0);
			settingsInfo.setIsOnlyWifi(0);
			settingsInfo.setIsSaveData(0);
			settingsInfo.setIsSoundRemind(0);
			settingsInfo.setIsVibrateRemind(0);
			settingsInfo.setIs_ear_mode(0);
			settingsInfo.setGood(false);
		}
		if (cursor != null) cursor.close();
		return settingsInfo;
	}


	/**
	 * Looks the user up by the id in the current-user row rather than by EdugateApplication's id.
	 * Unless exactly one user row matches, the returned UserInfo is new and left at its defaults;
	 * it is never null.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = new UserInfo();
		int userId = getCurrentUserId();
		String selection = null;
		// getCurrentUserId returns -1 when the current-user table does not hold exactly one row;
		// the selection is then null, and the count check below passes only if the whole user
		// table has a single row.
		if (userId > 0) selection = DateFormatter.getColumn(1002, "user_id") + "=" + userId;
		Uri uri = DateFormatter.getUri(2001);
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() == 1) {
			cursor.moveToFirst();
			// The id is re-read from the row and logged, so the object holds the stored id even
			// when the query ran without a filter.
			userId = cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_id")));
			AppLogger.getInstance().debug(TAG + " getUserInfo real userId=" + userId);
			userInfo.setUserId(userId);
			userInfo.setUserName(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_name"))));
			userInfo.setUserNick(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_nick"))));
			userInfo.setUserPassword(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_password"))));
			userInfo.setUserMobile(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_mobile"))));
			userInfo.setUserPhoto(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_photo"))));
			userInfo.setUserSex(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_sex"))));
			userInfo.setUserBirthday(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_birthday"))));
			userInfo.setUserMail(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "user_mail"))));
			userInfo.setDeviceToken(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "device_token"))));
			userInfo.setVerify(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "verify"))));
			userInfo.setFaq_url(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "faq_url"))));
			userInfo.setFind_url(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "find_url"))));
			userInfo.setIntro_url(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "intro_url"))));
			userInfo.setHelp_url(cursor.getString(cursor.getColumnIndex(DateFormatter.getColumn(1002, "help_url"))));
			userInfo.setFirstLogin(cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1002, "first_login"))));
		}
		if (cursor != null) cursor.close();
		return userInfo;
	}

	/**
	 * Gives -1 unless the current-user URI returns exactly one row; an empty table and a table
	 * with two rows both give -1.
	 */
	private int getCurrentUserId() {
		int userId = -1;
		Uri uri = DateFormatter.getUri(1001);
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null && cursor.getCount() == 1){
			cursor.moveToFirst();
			userId = cursor.getInt(cursor.getColumnIndex(DateFormatter.getColumn(1001, "current_user_id")));
		}

		AppLogger.getInstance().debug(TAG + " getCurrentUserId userId=" + userId);
		if (cursor != null) cursor.close();
		return userId;
	}

	/**
	 * Returns a new SchoolInfo with default fields when the school is missing, never null.
	 * getSchoolInfoLite below returns null in that case, so callers that must detect absence use
	 * that one.
	 */
	public SchoolInfo getSchoolInfo(int schoolId) {
		SchoolInfo schoolInfo = new SchoolInfo();
		Uri uri = Uri.parse("content://edugate.teacher/school_view");
		String selection = "school_id=" + schoolId;
		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			schoolInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
			schoolInfo.setSchoolUserId(cursor.getInt(cursor.getColumnIndex("school_user_id")));
			schoolInfo.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
			schoolInfo.setSchoolLogo(cursor.getString(cursor.getColumnIndex("school_logo")));
			schoolInfo.setIs_educate_teacher(cursor.getInt(cursor.getColumnIndex("is_education_teacher")));
			schoolInfo.setCan_publish(cursor.getInt(cursor.getColumnIndex("can_publish")));
			schoolInfo.setUrl(cursor.getString(cursor.getColumnIndex("school_url")));
		}

		if (cursor != null) cursor.close();
		return schoolInfo;

	}

	/**
	 * Puts the school whose id equals EdugateApplication.getSchoolId() at index 0 and keeps the
	 * rest in cursor order. Example: rows 3, 5, 7 with current school 5 give [5, 3, 7]. If several
	 * rows carry the current id, the last one read ends up first.
	 */
	public ArrayList<SchoolInfo> getAllSchools() {
		ArrayList<SchoolInfo> result = new ArrayList<SchoolInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/school_view");
		String selection = null;
		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				SchoolInfo schoolInfo = new SchoolInfo();
				schoolInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				schoolInfo.setSchoolUserId(cursor.getInt(cursor.getColumnIndex("school_user_id")));
				schoolInfo.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
				schoolInfo.setSchoolLogo(cursor.getString(cursor.getColumnIndex("school_logo")));
				schoolInfo.setIs_educate_teacher(cursor.getInt(cursor.getColumnIndex("is_education_teacher")));
				schoolInfo.setCan_publish(cursor.getInt(cursor.getColumnIndex("can_publish")));
				schoolInfo.setUrl(cursor.getString(cursor.getColumnIndex("school_url")));
				if (schoolInfo.getSchoolId() == EdugateApplication.getSchoolId()) {
					result.add(0, schoolInfo);
				}else {
					result.add(schoolInfo);
				}
			}
		}

		if (cursor != null) cursor.close();
		// Runs even when nothing was read, so the application's school count becomes 0 after an
		// empty or failed query.
		EdugateApplication.setSchoolCount(result.size());
		return result;

	}

	/**
	 * Same columns as getSchoolInfo, but returns null when no row matches, which lets callers test
	 * whether the school is stored.
	 */
	public SchoolInfo getSchoolInfoLite(int schoolId) {
		SchoolInfo schoolInfo = null;
		Uri uri = Uri.parse("content://edugate.teacher/school_view");
		String selection = "school_id=" + schoolId;
		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			schoolInfo = new SchoolInfo();
			schoolInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
			schoolInfo.setSchoolUserId(cursor.getInt(cursor.getColumnIndex("school_user_id")));
			schoolInfo.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
			schoolInfo.setIs_educate_teacher(cursor.getInt(cursor.getColumnIndex("is_education_teacher")));
			schoolInfo.setSchoolLogo(cursor.getString(cursor.getColumnIndex("school_logo")));
			schoolInfo.setCan_publish(cursor.getInt(cursor.getColumnIndex("can_publish")));
			schoolInfo.setUrl(cursor.getString(cursor.getColumnIndex("school_url")));
		}

		if (cursor != null) cursor.close();
		return schoolInfo;

	}


	/**
	 * Reads the first matching row; returns null when the class is not stored or the cursor is
	 * null.
	 */
	public ClassInfo getClassInfo(int classId) {
		ClassInfo classInfo = null;
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_id="+String.valueOf(classId);
		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			classInfo = new ClassInfo();
			classInfo.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
			classInfo.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
			classInfo.setIsKinderGarten(cursor.getInt(cursor.getColumnIndex("is_kindergarten")));
			classInfo.setClassUserId(cursor.getInt(cursor.getColumnIndex("class_user_id")));
			classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
			classInfo.setIsCharger(cursor.getInt(cursor.getColumnIndex("is_charger")));
			classInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
			classInfo.setClassBlackBoard(cursor.getString(cursor.getColumnIndex("class_black_board")));
			classInfo.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
			classInfo.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
			classInfo.setClass_album_num(cursor.getString(cursor.getColumnIndex("class_album_num")));
		}

		if (cursor != null) cursor.close();
		return classInfo;

	}

	/**
	 * Same as the two-argument form with chargerOnly false, so no class is filtered out.
	 */
	public int loadClassMap(HashMap<Integer, ArrayList<ClassInfo>> map) {
		return loadClassMap(map, false);
	}

	/**
	 * Groups class rows into the caller's map by class_school_id and returns the chosen school id.
	 * The map is not cleared: entries for schools not in the cursor stay, and a school that
	 * appears gets its list replaced. The return value is the school of the last kept row whose
	 * class_type equals the class_charger string; failing that, see the rule below; -1 when
	 * neither applies.
	 */
	public int loadClassMap(HashMap<Integer, ArrayList<ClassInfo>> map, boolean chargerOnly) {
		ArrayList<ClassInfo> list = new ArrayList<ClassInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = null;
		// The grouping below needs rows of one school to be contiguous, which this sort order
		// provides; without it a school split in two runs would have its first list replaced by
		// the second.
		String sortOrder = "class_school_id ASC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		int activeSchool = -1;
		int prevSchool = -1;
		// Localised string that class_type is compared with, so the match depends on the device's
		// resource language.
		String charger = context.getResources().getString(R.string.class_charger);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ClassInfo classInfo = new ClassInfo();
				int key = cursor.getInt(cursor.getColumnIndex("class_school_id"));
				String type = cursor.getString(cursor.getColumnIndex("class_type"));
				int isCharger = cursor.getInt(cursor.getColumnIndex("is_charger"));

				//只取负责的班级
				if (chargerOnly && isCharger == 0) {
					// The skip happens before the school choice and the grouping, so a row dropped
					// here can neither pick the active school nor open a new group.
					continue;
				}

				// Later matches overwrite earlier ones, so with rows for schools 2 and 4 both
				// matching, 4 is returned.
				if (type != null && type.equals(charger)) activeSchool = key;
				//首次
				if (prevSchool == -1) {
					// Seeds the group key from the first kept row so that row does not trigger a
					// flush of an empty list.
					prevSchool = key;
				}

				// On a change of school the finished list is stored under the previous key and a
				// new list starts. Example: kept rows for schools 1, 1, 2 leave the map as {1: [a,
				// b]} with [c] still open after the third row.
				if (prevSchool != key) {
					map.put(prevSchool, list);
					list = new ArrayList<ClassInfo>();
					prevSchool = key;
				}

				classInfo.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				classInfo.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
				classInfo.setClassUserId(cursor.getInt(cursor.getColumnIndex("class_user_id")));
				classInfo.setIsKinderGarten(cursor.getInt(cursor.getColumnIndex("is_kindergarten")));
				classInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setClassBlackBoard(cursor.getString(cursor.getColumnIndex("class_black_board")));
				classInfo.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
				classInfo.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
				classInfo.setClass_album_num(cursor.getString(cursor.getColumnIndex("class_album_num")));
				classInfo.setIsCharger(cursor.getInt(cursor.getColumnIndex("is_charger")));
				list.add(classInfo);
			}
			//最后一次
			Collections.sort(list, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return compareByClassId((ClassInfo)o1, (ClassInfo)o2);
				}

				// Used by the sort just before the final put, which orders the list still open,
				// that is the last school's classes, by ascending class id; lists stored inside
				// the loop keep cursor order.
				public int compareByClassId(ClassInfo obj1, ClassInfo obj2) {
					// The difference is reduced to -1, 0 or 1; for ids 12 and 7 it is 5, giving 1,
					// so 7 sorts first.
					int diff = obj1.getClassId() - obj2.getClassId();
					if(diff > 0) {
						return 1;
					}else if(diff < 0) {
						return -1;
					}
					return 0;
				}
			});
			// The open list is empty when every row was skipped under chargerOnly; prevSchool is
			// then still -1 and nothing is stored.
			if (!list.isEmpty()) map.put(prevSchool, list);
		}

		//activeSchool为-1且map不为空时，使用最后读到的学校
		int result = activeSchool;
		// If the caller passed a map that already had entries and no row was kept, map.isEmpty()
		// is false but prevSchool is still -1, so the result stays -1.
		if (activeSchool == -1 && !map.isEmpty()) {
			result = prevSchool;
		}

		if (cursor != null) {
			cursor.close();
		}

		return result;
	}

	/**
	 * Returns the school's classes, or an empty list. The sort key is the same for each row of one
	 * school, so class order is whatever the provider returns.
	 */
	public ArrayList<ClassInfo> getClassesBySchool(int schoolId) {
		ArrayList<ClassInfo> list = new ArrayList<ClassInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_school_id="+String.valueOf(schoolId);
		String sortOrder = "class_school_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ClassInfo classInfo = new ClassInfo();
				classInfo.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				classInfo.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
				classInfo.setClassUserId(cursor.getInt(cursor.getColumnIndex("class_user_id")));
				classInfo.setIsKinderGarten(cursor.getInt(cursor.getColumnIndex("is_kindergarten")));
				classInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setClassBlackBoard(cursor.getString(cursor.getColumnIndex("class_black_board")));
				classInfo.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
				classInfo.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
				classInfo.setClass_album_num(cursor.getString(cursor.getColumnIndex("class_album_num")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
				classInfo.setIsCharger(cursor.getInt(cursor.getColumnIndex("is_charger")));
				list.add(classInfo);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Same query as the one-argument form; with chargerOnly true, rows whose is_charger is 0 are
	 * built and then dropped before being added.
	 */
	public ArrayList<ClassInfo> getClassesBySchool(int schoolId, boolean chargerOnly) {
		ArrayList<ClassInfo> list = new ArrayList<ClassInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_school_id="+String.valueOf(schoolId);
		String sortOrder = "class_school_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ClassInfo classInfo = new ClassInfo();
				classInfo.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				classInfo.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
				classInfo.setClassUserId(cursor.getInt(cursor.getColumnIndex("class_user_id")));
				classInfo.setIsKinderGarten(cursor.getInt(cursor.getColumnIndex("is_kindergarten")));
				classInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setClassBlackBoard(cursor.getString(cursor.getColumnIndex("class_black_board")));
				classInfo.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
				classInfo.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
				classInfo.setClass_album_num(cursor.getString(cursor.getColumnIndex("class_album_num")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
				int isCharger = cursor.getInt(cursor.getColumnIndex("is_charger"));
				classInfo.setIsCharger(isCharger);
				if (chargerOnly && isCharger == 0) continue;
				list.add(classInfo);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Applies two filters in order: with kindergartenOnly, rows whose is_kindergarten is not
	 * exactly 1 are skipped before any field is read; with chargerOnly, rows with is_charger 0 are
	 * dropped after being filled. With both flags false it returns the same rows as
	 * getClassesBySchool.
	 */
	public ArrayList<ClassInfo> getKindergartenClasses(int schoolId, boolean chargerOnly, boolean kindergartenOnly) {
		ArrayList<ClassInfo> list = new ArrayList<>();
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_school_id="+String.valueOf(schoolId);
		String sortOrder = "class_school_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ClassInfo classInfo = new ClassInfo();
				int isKinderGarden = cursor.getInt(cursor.getColumnIndex("is_kindergarten"));
				if (kindergartenOnly && isKinderGarden != 1) continue;
				// Logs the class name of each row that passes the kindergarten filter, including
				// rows the charger filter drops afterwards.
				Log.w("jdoe", "class name result === " + cursor.getString(cursor.getColumnIndex("class_name")));
				classInfo.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				classInfo.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
				classInfo.setClassUserId(cursor.getInt(cursor.getColumnIndex("class_user_id")));
				classInfo.setIsKinderGarten(isKinderGarden);
				classInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setClassBlackBoard(cursor.getString(cursor.getColumnIndex("class_black_board")));
				classInfo.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
				classInfo.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
				classInfo.setClass_album_num(cursor.getString(cursor.getColumnIndex("class_album_num")));
				classInfo.setIsClassTeacher(cursor.getInt(cursor.getColumnIndex("is_class_teacher")));
				classInfo.setGrade(cursor.getString(cursor.getColumnIndex("grade")));
				int isCharger = cursor.getInt(cursor.getColumnIndex("is_charger"));
				classInfo.setIsCharger(isCharger);
				if (chargerOnly && isCharger == 0) continue;
				list.add(classInfo);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Counts by running the full query and taking the cursor's row count; 0 when the cursor is
	 * null.
	 */
	public int countClasses(int schoolId) {
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_school_id="+String.valueOf(schoolId);
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		int count = 0;
		if (cursor != null) count = cursor.getCount();
		if (cursor != null) cursor.close();
		return count;
	}

	/**
	 * Appends to the caller's lists without clearing them. schoolList may be null; list must not
	 * be. Class i and school i come from the same row only if both lists had equal sizes on entry.
	 */
	public void loadChildClasses(int childId, ArrayList<ClassInfo> list, ArrayList<SchoolInfo> schoolList) {
		Uri uri = Uri.parse("content://edugate.teacher/child_class_view");
		String selection = "child_id="+String.valueOf(childId);
		String sortOrder = "child_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				SchoolInfo schoolInfo = new SchoolInfo();
				ClassInfo classInfo = new ClassInfo();

				classInfo.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				classInfo.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
				classInfo.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
				classInfo.setClassBlackBoard(cursor.getString(cursor.getColumnIndex("class_black_board")));
				classInfo.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
				classInfo.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
				classInfo.setClass_album_num(cursor.getString(cursor.getColumnIndex("class_album_num")));

				schoolInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				schoolInfo.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
				schoolInfo.setSchoolLogo(cursor.getString(cursor.getColumnIndex("school_logo")));
				list.add(classInfo);
				if (schoolList != null) schoolList.add(schoolInfo);
			}
		}
		if (cursor != null) cursor.close();
	}



	/**
	 * Selects only class_id. The result is a HashSet, so the ascending sort order is not kept in
	 * iteration and repeated ids collapse to one entry. The finally block closes the cursor even
	 * when reading a row throws.
	 */
	public Set<Integer> getClassIds(int schoolId) {
		String[] projection = {"class_id"};
		Set<Integer> list = new HashSet<Integer>();
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_school_id=" + schoolId;
		String sortOrder = "class_id ASC";
		Cursor cursor = resolver.query(uri, projection, selection, null, sortOrder);
		try {
			if (cursor != null && cursor.getCount() > 0){
				while (cursor.moveToNext()) {
					int classId = cursor.getInt(cursor.getColumnIndex("class_id"));
					list.add(classId);
				}
			}
		}finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}


	/**
	 * Returns all students whose class_id matches, ordered by student_attentioned ascending; an
	 * empty list when none are stored.
	 */
	public ArrayList<StudentInfo> getStudentsByClass(int classId, String teacherType) {
		ArrayList<StudentInfo> list = new ArrayList<StudentInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/student_view");
		String selection = "class_id='"+String.valueOf(classId)+"'";
		String sortOrder = "student_attentioned ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				StudentInfo info = new StudentInfo();
				info.setStudentId(cursor.getInt(cursor.getColumnIndex("student_id")));
				info.setStudentClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				info.setStudentSchoolId(cursor.getInt(cursor.getColumnIndex("student_school_id")));
				info.setStudentUserId(cursor.getInt(cursor.getColumnIndex("student_user_id")));
				info.setStudentAttentioned(cursor.getInt(cursor.getColumnIndex("student_attentioned")));
				info.setStudentLogo(cursor.getString(cursor.getColumnIndex("student_logo")));
				info.setStudentSex(cursor.getInt(cursor.getColumnIndex("student_sex")));
				info.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
				info.setStudent_recorded(cursor.getInt(cursor.getColumnIndex("student_recorded")));
				info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Takes the first row for the student id, or returns null when there is none.
	 */
	public StudentInfo getStudent(int studentId) {
		StudentInfo info = null;
		Uri uri = Uri.parse("content://edugate.teacher/student_view");
		String selection = "student_id='"+String.valueOf(studentId)+"'";
		String sortOrder = "student_attentioned ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			info = new StudentInfo();

			info.setStudentId(cursor.getInt(cursor.getColumnIndex("student_id")));
			info.setStudentClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
			info.setStudentSchoolId(cursor.getInt(cursor.getColumnIndex("student_school_id")));
			info.setStudentUserId(cursor.getInt(cursor.getColumnIndex("student_user_id")));
			info.setStudentAttentioned(cursor.getInt(cursor.getColumnIndex("student_attentioned")));
			info.setStudentLogo(cursor.getString(cursor.getColumnIndex("student_logo")));
			info.setStudentSex(cursor.getInt(cursor.getColumnIndex("student_sex")));
			info.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
			info.setStudent_recorded(cursor.getInt(cursor.getColumnIndex("student_recorded")));
			info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
		}
		if (cursor != null) cursor.close();
		return info;
	}

	/**
	 * Runs the same selection and sort as the two-argument overload and returns the same rows.
	 */
	public ArrayList<StudentInfo> getStudentsByClass(int classId, String teacherType, int role) {
		ArrayList<StudentInfo> list = new ArrayList<StudentInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/student_view");
		String selection = "class_id='"+String.valueOf(classId)+"'";
		String sortOrder = "student_attentioned ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				StudentInfo info = new StudentInfo();
				info.setStudentId(cursor.getInt(cursor.getColumnIndex("student_id")));
				info.setStudentClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				info.setStudentSchoolId(cursor.getInt(cursor.getColumnIndex("student_school_id")));
				info.setStudentUserId(cursor.getInt(cursor.getColumnIndex("student_user_id")));
				info.setStudentAttentioned(cursor.getInt(cursor.getColumnIndex("student_attentioned")));
				info.setStudentLogo(cursor.getString(cursor.getColumnIndex("student_logo")));
				info.setStudentSex(cursor.getInt(cursor.getColumnIndex("student_sex")));
				info.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
				info.setStudent_recorded(cursor.getInt(cursor.getColumnIndex("student_recorded")));
				info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Loads the whole class and keeps the rows whose student_id is in studentIds, which must be
	 * non-null. Output order follows the cursor, not the id list, and ids that are not in the
	 * class are ignored. Example: ids [9, 4] with class rows 4, 7, 9 give students 4 and 9.
	 */
	public ArrayList<StudentInfo> getStudentsByIds(int classId, ArrayList<Integer> studentIds, int role) {
		ArrayList<StudentInfo> list = new ArrayList<StudentInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/student_view");
		String selection = "class_id='"+String.valueOf(classId)+"'";
		String sortOrder = "student_attentioned ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				StudentInfo info = new StudentInfo();
				int studentId = cursor.getInt(cursor.getColumnIndex("student_id"));
				// List.contains on boxed Integers compares by value, so the int id from the cursor
				// matches equal ids in the list.
				if (!studentIds.contains(studentId)) continue;
				info.setStudentId(studentId);
				info.setStudentClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				info.setStudentSchoolId(cursor.getInt(cursor.getColumnIndex("student_school_id")));
				info.setStudentUserId(cursor.getInt(cursor.getColumnIndex("student_user_id")));
				info.setStudentAttentioned(cursor.getInt(cursor.getColumnIndex("student_attentioned")));
				info.setStudentLogo(cursor.getString(cursor.getColumnIndex("student_logo")));
				info.setStudentSex(cursor.getInt(cursor.getColumnIndex("student_sex")));
				info.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
				info.setStudent_recorded(cursor.getInt(cursor.getColumnIndex("student_recorded")));
				info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Returns the school's colleague rows in provider order, or an empty list.
	 */
	public ArrayList<ColleagueInfo> getColleagues(int schoolId) {
		ArrayList<ColleagueInfo> list = new ArrayList<ColleagueInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/colleague_view");
		String selection = "colleague_school_id = " + schoolId;
		Cursor cursor = resolver.query(uri, null, selection, null, null);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ColleagueInfo info = new ColleagueInfo();
				info.setcolleagueId(cursor.getInt(cursor.getColumnIndex("colleague_id")));
				info.setcolleagueUserId(cursor.getInt(cursor.getColumnIndex("colleague_user_id")));
				info.setcolleagueLogo(cursor.getString(cursor.getColumnIndex("colleague_logo")));
				info.setcolleagueDuty(cursor.getString(cursor.getColumnIndex("colleague_duty")));
				info.setcolleagueTelephone(cursor.getString(cursor.getColumnIndex("colleague_telephone")));
				info.setcolleagueName(cursor.getString(cursor.getColumnIndex("colleague_name")));
				info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * The selection matches on student_id alone and sorts by parent_type ascending, so parents of
	 * the student are returned from every class in which the student is stored.
	 */
	public ArrayList<ParentInfo> getParentsByStudent(int studentId, int classId) {
		ArrayList<ParentInfo> list = new ArrayList<ParentInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/parent_view");
		String selection = "student_id='" + String.valueOf(studentId) + "'";
		String sortOrder = "parent_type ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ParentInfo info = new ParentInfo();
				info.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
				info.setParentStudentId(cursor.getInt(cursor.getColumnIndex("student_id")));
				info.setParentUserId(cursor.getInt(cursor.getColumnIndex("parent_user_id")));
				info.setParentType(cursor.getString(cursor.getColumnIndex("parent_type")));
				info.setParentName(cursor.getString(cursor.getColumnIndex("parent_name")));
				info.setParentTelephone(cursor.getString(cursor.getColumnIndex("parent_telephone")));
				info.setParentLogo(cursor.getString(cursor.getColumnIndex("parent_logo")));
				info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Pass-through to getParents2 with the same arguments; a studentId of 0 switches to the
	 * whole-class query.
	 */
	public ArrayList<ParentInfo> getParents(int studentId, int classId, int teacherRole) {
		return getParents2(studentId, classId, teacherRole);
	}

	/**
	 * Passes studentId 0, the value getParents2 treats as "every parent of the class".
	 */
	public ArrayList<ParentInfo> getParentsByClass(int classId, int teacherRole) {

		return getParents2(0, classId, teacherRole);
	}

	/**
	 * studentId 0 selects all parents of the class, unsorted; any other value requires both the
	 * student and the class to match and sorts by parent_type. Example: (15, 3) gives parents of
	 * student 15 in class 3 only.
	 */
	public ArrayList<ParentInfo> getParents2(int studentId, int classId, int teacherRole) {
		ArrayList<ParentInfo> list = new ArrayList<ParentInfo>();

		Uri uri = Uri.parse("content://edugate.teacher/parent_view");

		String selection = null;
		String sortOrder = null;
		Cursor cursor = null;
		if (studentId != 0) {
			selection = "student_id='" + String.valueOf(studentId) + "' and class_id=" + classId;
			sortOrder = "parent_type ASC";
			cursor = resolver.query(uri, null, selection, null, sortOrder);
		}else {
			selection = "class_id=" + classId;
			cursor = resolver.query(uri, null, selection, null, null);
		}

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ParentInfo info = new ParentInfo();
				info.setParentId(cursor.getInt(cursor.getColumnIndex("parent_id")));
				info.setParentStudentId(cursor.getInt(cursor.getColumnIndex("student_id")));
				info.setParentUserId(cursor.getInt(cursor.getColumnIndex("parent_user_id")));
				info.setParentType(cursor.getString(cursor.getColumnIndex("parent_type")));
				info.setParentName(cursor.getString(cursor.getColumnIndex("parent_name")));
				info.setParentTelephone(cursor.getString(cursor.getColumnIndex("parent_telephone")));
				info.setParentLogo(cursor.getString(cursor.getColumnIndex("parent_logo")));
				info.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	/**
	 * Passes straight to DBHelper with this reader's context; the shape and contents of the map
	 * are whatever DBHelper builds.
	 */
	public Map<Integer, Integer> getParentCounts(int classId) {
		return DBHelper.getParentCountByClassId(context, classId);
	}

	/**
	 * For each zone row it runs two more queries, favorites and comments keyed by classzone_id, so
	 * n zones cost 2n + 1 queries. The caller's voice list receives one VoiceInfo per zone,
	 * appended without clearing, so it lines up with the returned list only if it starts empty;
	 * the list must not be null.
	 */
	public ArrayList<ClassZoneInfo> getClassZones(int classId, ArrayList<VoiceInfo> list) {
		ArrayList<ClassZoneInfo> classZoneInfoList = new ArrayList<ClassZoneInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/classzone_view");
		String selection = "classzone_class_id='"+String.valueOf(classId)+"'";
		String sortOrder = "classzone_class_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ClassZoneInfo classZoneInfo = new ClassZoneInfo();
				VoiceInfo voiceInfo = new VoiceInfo();
				int classZoneId = cursor.getInt(cursor.getColumnIndex("classzone_id"));
				classZoneInfo.setClassZoneId(classZoneId);
				classZoneInfo.setClassZoneClassId(cursor.getInt(cursor.getColumnIndex("classzone_class_id")));
				classZoneInfo.setClassZoneType(cursor.getString(cursor.getColumnIndex("classzone_type")));
				classZoneInfo.setClassZoneArea(cursor.getString(cursor.getColumnIndex("classzone_area")));
				classZoneInfo.setClassZoneLogo(cursor.getString(cursor.getColumnIndex("classzone_logo")));
				classZoneInfo.setClassZoneSubmiterId(cursor.getInt(cursor.getColumnIndex("classzone_submiter_id")));
				classZoneInfo.setClassZoneSubmiterSex(cursor.getInt(cursor.getColumnIndex("classzone_submiter_sex")));
				classZoneInfo.setClassZoneSubmiterNick(cursor.getString(cursor.getColumnIndex("classzone_submiter_nick")));
				classZoneInfo.setClasszone_submiter_name(cursor.getString(cursor.getColumnIndex("classzone_submiter_name")));
				classZoneInfo.setClassZoneContent(cursor.getString(cursor.getColumnIndex("classzone_content")));
				classZoneInfo.setClassZoneTime(cursor.getString(cursor.getColumnIndex("classzone_time")));
				classZoneInfo.setClasszone_time_str(cursor.getString(cursor.getColumnIndex("classzone_time_str")));
				classZoneInfo.setClassZoneImage(cursor.getString(cursor.getColumnIndex("classzone_image")));
				classZoneInfo.setCan_edit(cursor.getInt(cursor.getColumnIndex("can_edit")));
				classZoneInfo.setClasszone_void_id(cursor.getInt(cursor.getColumnIndex("classzone_voice_id")));
				classZoneInfo.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				classZoneInfo.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				classZoneInfo.setLatitude(cursor.getString(cursor.getColumnIndex("latidude")));

				voiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("voice_id")));
				voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
				voiceInfo.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
				voiceInfo.setVoice_time(cursor.getString(cursor.getColumnIndex("voice_time")));

				// Added even when the zone has no voice, so voice i belongs to zone i.
				list.add(voiceInfo);

				// The zone id is the feed_id key of the favorites and comments tables.
				List<FavoriteInfo> favInfoList = getFavorites(classZoneId);
				classZoneInfo.setFavInfoList(favInfoList);
				List<CommentInfo> cmtInfoList = getComments(classZoneId);
				classZoneInfo.setCommentInfoList(cmtInfoList);
				classZoneInfoList.add(classZoneInfo);
			}
		}
		if (cursor != null) cursor.close();
		return classZoneInfoList;
	}

	/**
	 * Newest first by album id; an empty list when the class has no stored albums.
	 */
	public ArrayList<ClassAlbumInfo> getClassAlbums(int classId) {
		ArrayList<ClassAlbumInfo> classAlbumInfoList = new ArrayList<ClassAlbumInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/classalbum_view");
		String selection = "classalbum_class_id="+ classId;
		String sortOrder = "classalbum_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ClassAlbumInfo classAlbumInfo = new ClassAlbumInfo();
				classAlbumInfo.setClassAlbumId(cursor.getInt(cursor.getColumnIndex("classalbum_id")));
				classAlbumInfo.setClassAlbumClassId(cursor.getInt(cursor.getColumnIndex("classalbum_class_id")));
				classAlbumInfo.setClassAlbumUserId(cursor.getInt(cursor.getColumnIndex("classalbum_user_id")));
				classAlbumInfo.setClassalbum_image_id(cursor.getInt(cursor.getColumnIndex("classalbum_image_id")));
				classAlbumInfo.setClassAlbumComment(cursor.getString(cursor.getColumnIndex("classalbum_comment")));
				classAlbumInfo.setClassalbum_submiter_id(cursor.getInt(cursor.getColumnIndex("classalbum_submiter_id")));
				classAlbumInfo.setClassalbum_submiter_name(cursor.getString(cursor.getColumnIndex("classalbum_submiter_name")));
				classAlbumInfo.setClassalbum_submiter_nick(cursor.getString(cursor.getColumnIndex("classalbum_submiter_nick")));
				classAlbumInfo.setClassalbum_submiter_sex(cursor.getInt(cursor.getColumnIndex("classalbum_submiter_sex")));
				classAlbumInfo.setClassalbum_submiter_mobile(cursor.getString(cursor.getColumnIndex("classalbum_submiter_mobile")));
				classAlbumInfo.setClassalbum_submiter_logo(cursor.getString(cursor.getColumnIndex("classalbum_submiter_logo")));
				classAlbumInfo.setClassalbum_submit_time(cursor.getString(cursor.getColumnIndex("classalbum_submit_time")));
				classAlbumInfo.setClassalbum_can_edit(cursor.getInt(cursor.getColumnIndex("classalbum_can_edit")));

				classAlbumInfoList.add(classAlbumInfo);
			}
		}
		if (cursor != null) cursor.close();
		return classAlbumInfoList;
	}

	/**
	 * With isRefresh false every notification source of the school is returned; with isRefresh
	 * true only those whose unread count is above zero. Both are ordered newest first by
	 * notification_time.
	 */
	public ArrayList<NotificationInfo> getNotifications(int schoolId, boolean isRefresh) {
		ArrayList<NotificationInfo> list = new ArrayList<NotificationInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/notification_view");
		Cursor cursor = null;
		if (!isRefresh){
			String selection = "notification_school_id="+ schoolId;
			String sortOrder = "notification_time DESC";
			cursor = resolver.query(uri, null, selection, null, sortOrder);
		}else {
			String selection = "notification_school_id="+ schoolId + " and unread>0";
			String sortOrder = "notification_time DESC";
			cursor = resolver.query(uri, null, selection, null, sortOrder);
		}

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				NotificationInfo info = new NotificationInfo();
				info.setNotification_id(cursor.getInt(cursor.getColumnIndex("notification_id")));
				info.setNotification_school_id(cursor.getInt(cursor.getColumnIndex("notification_school_id")));
				info.setNotification_name(cursor.getString(cursor.getColumnIndex("notification_name")));
				info.setNotification_sound(cursor.getString(cursor.getColumnIndex("notification_sound")));
				info.setNotification_type(cursor.getInt(cursor.getColumnIndex("notification_type")));
				info.setNotification_logo(cursor.getString(cursor.getColumnIndex("notification_logo")));
				info.setNotification_from_id(cursor.getInt(cursor.getColumnIndex("notification_from_id")));
				info.setNotification_words(cursor.getString(cursor.getColumnIndex("notification_words")));
				info.setNotification_time(cursor.getString(cursor.getColumnIndex("notification_time")));
				info.setNotification_time_str(cursor.getString(cursor.getColumnIndex("notification_time_str")));
				info.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
				info.setNotification_label(cursor.getString(cursor.getColumnIndex("notification_label")));
				info.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
				info.setChildId(cursor.getInt(cursor.getColumnIndex("child_id")));
				info.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				list.add(info);
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}

	// notifyItemId为-1时取最新的数据，否则isFresh为true取比它新的，为false取比它旧的
	public ArrayList<NotifyInfo> getNotifyList(int notifySourceId, int notifyItemId, boolean isFresh,
		   ArrayList<VoiceInfo> voiceInfoList, int schoolId) {
		// Returns at most 10 rows, because "limit 10" is appended to the sort order, which works
		// only while the provider puts the sort text at the end of its SQL. The order is
		// descending in both directions, so with ids 1 to 30, notifyItemId 5 and isFresh true the
		// result is ids 30 down to 21.
		ArrayList<NotifyInfo> notifyInfoList = new ArrayList<NotifyInfo>();
		// Cleared first so that, when supplied, voice i lines up with notify item i in the result.
		if (voiceInfoList != null) voiceInfoList.clear();
		String selection = null;
		String sortOrder = "notify_id DESC limit 10";
		Cursor cursor = null;
		if (notifyItemId == -1) {
			Uri uri = Uri.parse("content://edugate.teacher/notification_item_view");
			selection = "notify_from_id=" + notifySourceId + " and notify_school_id=" + schoolId;
			cursor = resolver.query(uri, null, selection, null, sortOrder);
		}
		else {
			// Both branches keep the school filter; only the comparison on notify_id changes with
			// isFresh.
			Uri uri = Uri.parse("content://edugate.teacher/notification_item_view");
			String str = null;
			if (isFresh) str = " and  notify_id>" + String.valueOf(notifyItemId) + " and notify_school_id=" + schoolId;
			else str = " and  notify_id<" + String.valueOf(notifyItemId) + " and notify_school_id=" + schoolId;
			selection = "notify_from_id=" + notifySourceId + str;
			cursor = resolver.query(uri, null, selection, null, sortOrder);
		}
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				NotifyInfo notifyInfo = new NotifyInfo();
				VoiceInfo voiceInfo = new VoiceInfo();
				notifyInfo.setNotify_id(cursor.getInt(cursor.getColumnIndex("notify_id")));
				notifyInfo.setNotify_school_id(cursor.getInt(cursor.getColumnIndex("notify_school_id")));
				notifyInfo.setNotify_from_type(cursor.getInt(cursor.getColumnIndex("notify_from_type")));
				notifyInfo.setNotify_from_id(cursor.getInt(cursor.getColumnIndex("notify_from_id")));
				notifyInfo.setNotify_from_logo(cursor.getString(cursor.getColumnIndex("notify_from_logo")));
				notifyInfo.setNotify_from_name(cursor.getString(cursor.getColumnIndex("notify_from_name")));
				notifyInfo.setNotify_words(cursor.getString(cursor.getColumnIndex("notify_words")));
				notifyInfo.setNotify_time(cursor.getString(cursor.getColumnIndex("notify_time")));
				notifyInfo.setNotify_time_str(cursor.getString(cursor.getColumnIndex("notify_time_str")));
				notifyInfo.setNotify_voice_id(cursor.getInt(cursor.getColumnIndex("notify_voice_id")));
				notifyInfo.setUserHead(cursor.getString(cursor.getColumnIndex("user_head")));
				notifyInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				notifyInfo.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				notifyInfo.setUserSex(cursor.getInt(cursor.getColumnIndex("user_sex")));
				notifyInfo.setUserMobile(cursor.getString(cursor.getColumnIndex("user_mobile")));
				notifyInfo.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
				voiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("voice_id")));
				voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
				voiceInfo.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
				voiceInfo.setVoice_time(cursor.getString(cursor.getColumnIndex("voice_time")));
				// Pictures cost one extra query per row and are looked up only when the id list is
				// non-empty; otherwise the item keeps its default pictures value.
				String pictureIds = cursor.getString(cursor.getColumnIndex("notify_picture_ids"));
				if (pictureIds != null && !pictureIds.isEmpty()) {
					notifyInfo.setPictures(getPicturesByIds(pictureIds));
				}
				notifyInfoList.add(notifyInfo);
				// Added for every row, even one without a voice, to keep indices parallel.
				if (voiceInfoList != null) voiceInfoList.add(voiceInfo);
			}
		}
		if (cursor != null) cursor.close();
		return notifyInfoList;
	}

	/**
	 * Returns null when the picture id is not stored, which getExercisesData and getSentExercise
	 * use to skip missing pictures.
	 */
	public PictureInfo getPicture(int pictureId) {
		PictureInfo pictureInfo = null;
		Uri uri = Uri.parse("content://edugate.teacher/pictures_view");
		String selection = "picture_id="+ pictureId;
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			pictureInfo = new PictureInfo();
			cursor.moveToFirst();
			pictureInfo.setPicture_id(cursor.getInt(cursor.getColumnIndex("picture_id")));
			pictureInfo.setPicture_middle_url(cursor.getString(cursor.getColumnIndex("picture_middle_url")));
			pictureInfo.setPicture_small_url(cursor.getString(cursor.getColumnIndex("picture_small_url")));
			pictureInfo.setPicture_big_url(cursor.getString(cursor.getColumnIndex("picture_big_url")));
			pictureInfo.setPicture_width(cursor.getInt(cursor.getColumnIndex("picture_width")));
			pictureInfo.setPicture_height(cursor.getInt(cursor.getColumnIndex("picture_height")));
			pictureInfo.setPicture_submit_time(cursor.getString(cursor.getColumnIndex("picture_submit_time")));
		}
		if (cursor != null) cursor.close();
		return pictureInfo;
	}

	/**
	 * Joins the comma-separated ids into one OR selection: "12,15" becomes "picture_id=12 or
	 * picture_id=15". Results come in provider order, not input order, and an id listed twice
	 * yields one picture. Null input returns null.
	 */
	public List<PictureInfo> getPicturesByIds(String pictureIds) {
		if (pictureIds == null) return null;
		ArrayList<PictureInfo> result = new ArrayList<PictureInfo>();
		String[] ids = pictureIds.split(",");
		String selection = "";
		for (String id : ids) {
			if ("".equals(selection)) {
				selection += "picture_id=" + id;
			}else {
				selection += " or picture_id=" + id;
			}
		}

		// The selection stays empty only when split yields no elements, as for a string of commas
		// alone; null is returned then instead of an empty list.
		if ("".equals(selection)) return null;

		Uri uri = Uri.parse("content://edugate.teacher/pictures_view");
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if(cursor!= null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PictureInfo pictureInfo = new PictureInfo();
				pictureInfo.setPicture_id(cursor.getInt(cursor.getColumnIndex("picture_id")));
				pictureInfo.setPicture_middle_url(cursor.getString(cursor.getColumnIndex("picture_middle_url")));
				pictureInfo.setPicture_small_url(cursor.getString(cursor.getColumnIndex("picture_small_url")));
				pictureInfo.setPicture_big_url(cursor.getString(cursor.getColumnIndex("picture_big_url")));
				pictureInfo.setPicture_width(cursor.getInt(cursor.getColumnIndex("picture_width")));
				pictureInfo.setPicture_height(cursor.getInt(cursor.getColumnIndex("picture_height")));
				pictureInfo.setPicture_submit_time(cursor.getString(cursor.getColumnIndex("picture_submit_time")));
				result.add(pictureInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Returns the first stored row for the child, or null when there is none; the cursor is closed
	 * in both branches.
	 */
	public ChildInfo getChild(int childId) {
		ChildInfo result = null;
		ChildInfo child = new ChildInfo();
		Uri uri = Uri.parse("content://edugate.teacher/child_view");
		String selection = "child_id=" + childId;
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			child.setChild_id(cursor.getInt(cursor.getColumnIndex("child_id")));
			child.setChild_user_id(cursor.getInt(cursor.getColumnIndex("child_user_id")));
			child.setChild_name(cursor.getString(cursor.getColumnIndex("child_name")));
			child.setChild_birthday(cursor.getString(cursor.getColumnIndex("child_birthday")));
			child.setChild_sex(cursor.getInt(cursor.getColumnIndex("child_sex")));
			child.setChild_logo(cursor.getString(cursor.getColumnIndex("child_logo")));
			child.setChild_tree_album_count(cursor.getInt(cursor.getColumnIndex("child_tree_album_count")));
			child.setChild_height(cursor.getString(cursor.getColumnIndex("child_height")));
			child.setChild_weight(cursor.getString(cursor.getColumnIndex("child_weight")));
			child.setChild_nick(cursor.getString(cursor.getColumnIndex("child_nick")));
			child.setChild_unread_notification(cursor.getInt(cursor.getColumnIndex("child_unread_notification")));
			if (cursor != null) cursor.close();
			result = child;
		} else {
			if (cursor != null) cursor.close();
		}
		return result;
	}

	/**
	 * Clears the optional map, then fills it by child id and returns the ids in ascending order.
	 * The application's child count is set to the number read, 0 when the query fails.
	 */
	public ArrayList<Integer> getChildIds(HashMap<Integer, ChildInfo> childInfoList) {
		ArrayList<Integer> childList = new ArrayList<Integer>();
		if (childInfoList != null) childInfoList.clear();
		Uri uri = Uri.parse("content://edugate.teacher/child_view");
		String selection = null;
		String sortOrder = "child_id ASC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		int firstChildId = 0;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ChildInfo child = new ChildInfo();
				int childId = cursor.getInt(cursor.getColumnIndex("child_id"));
				child.setChild_id(childId);
				child.setChild_user_id(cursor.getInt(cursor.getColumnIndex("child_user_id")));
				child.setChild_name(cursor.getString(cursor.getColumnIndex("child_name")));
				child.setChild_birthday(cursor.getString(cursor.getColumnIndex("child_birthday")));
				child.setChild_sex(cursor.getInt(cursor.getColumnIndex("child_sex")));
				child.setChild_logo(cursor.getString(cursor.getColumnIndex("child_logo")));
				child.setChild_tree_album_count(cursor.getInt(cursor.getColumnIndex("child_tree_album_count")));
				child.setChild_height(cursor.getString(cursor.getColumnIndex("child_height")));
				child.setChild_weight(cursor.getString(cursor.getColumnIndex("child_weight")));
				child.setChild_nick(cursor.getString(cursor.getColumnIndex("child_nick")));
				child.setChild_unread_notification(cursor.getInt(cursor.getColumnIndex("child_unread_notification")));
				if (childInfoList != null) childInfoList.put(childId, child);
				childList.add(childId);
				if (firstChildId == 0) firstChildId = childId;
			}
		}
		EdugateApplication.setChildCount(childList.size());
		if (cursor != null) cursor.close();
		return childList;
	}

	/**
	 * Same rows and fields as getChildIds but returned as objects in ascending id order; it also
	 * resets the application's child count.
	 */
	public ArrayList<ChildInfo> getAllChildren() {
		ArrayList<ChildInfo> childInfoList = new ArrayList<>();
		Uri uri = Uri.parse("content://edugate.teacher/child_view");
		String selection = null;
		String sortOrder = "child_id ASC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ChildInfo child = new ChildInfo();
				child.setChild_id(cursor.getInt(cursor.getColumnIndex("child_id")));
				child.setChild_user_id(cursor.getInt(cursor.getColumnIndex("child_user_id")));
				child.setChild_name(cursor.getString(cursor.getColumnIndex("child_name")));
				child.setChild_birthday(cursor.getString(cursor.getColumnIndex("child_birthday")));
				child.setChild_sex(cursor.getInt(cursor.getColumnIndex("child_sex")));
				child.setChild_logo(cursor.getString(cursor.getColumnIndex("child_logo")));
				child.setChild_tree_album_count(cursor.getInt(cursor.getColumnIndex("child_tree_album_count")));
				child.setChild_height(cursor.getString(cursor.getColumnIndex("child_height")));
				child.setChild_weight(cursor.getString(cursor.getColumnIndex("child_weight")));
				child.setChild_nick(cursor.getString(cursor.getColumnIndex("child_nick")));
				child.setChild_unread_notification(cursor.getInt(cursor.getColumnIndex("child_unread_notification")));
				childInfoList.add(child);
			}
		}
		EdugateApplication.setChildCount(childInfoList.size());
		if (cursor != null) cursor.close();
		return childInfoList;
	}

	/**
	 * Same pattern as getClassZones against the tree-house tables: favorites and comments are
	 * fetched per row by growtree_id, and one VoiceInfo per row is appended to the caller's list,
	 * which must not be null.
	 */
	public ArrayList<GrowTreeInfo> getGrowTrees(int childId, ArrayList<VoiceInfo> list) {
		ArrayList<GrowTreeInfo> growTreeInfoList = new ArrayList<GrowTreeInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/growtree_view");
		String selection = "growtree_child_id=" + childId;
		String sortOrder = "growtree_id DESC";
		Cursor cursor = resolver.query(uri,null,selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				GrowTreeInfo growTreeInfo = new GrowTreeInfo();
				VoiceInfo voiceInfo = new VoiceInfo();
				int growTreeId = cursor.getInt(cursor.getColumnIndex("growtree_id"));
				growTreeInfo.setGrowtree_id(growTreeId);
				growTreeInfo.setGrowtree_child_id(cursor.getInt(cursor.getColumnIndex("growtree_child_id")));
				growTreeInfo.setGrowtree_submiter_id(cursor.getInt(cursor.getColumnIndex("growtree_submiter_id")));
				growTreeInfo.setGrowtree_submiter_logo(cursor.getString(cursor.getColumnIndex("growtree_submiter_logo")));
				growTreeInfo.setGrowtree_submiter_relation(cursor.getString(cursor.getColumnIndex("growtree_submiter_relation")));
				growTreeInfo.setGrowtree_time_ago(cursor.getString(cursor.getColumnIndex("growtree_time_ago")));
				growTreeInfo.setGrowtree_submiter_time(cursor.getString(cursor.getColumnIndex("growtree_submiter_time")));
				growTreeInfo.setGrowtree_mark(cursor.getString(cursor.getColumnIndex("growtree_mark")));
				growTreeInfo.setGrowtree_comment(cursor.getString(cursor.getColumnIndex("growtree_comment")));
				growTreeInfo.setGrowtree_image_id(cursor.getString(cursor.getColumnIndex("growtree_image_id")));
				growTreeInfo.setGrowtree_voice_id(cursor.getInt(cursor.getColumnIndex("growtree_voice_id")));
				growTreeInfo.setGrowtree_can_edit(cursor.getInt(cursor.getColumnIndex("growtree_can_edit")));

				voiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("voice_id")));
				voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
				voiceInfo.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
				voiceInfo.setVoice_time(cursor.getString(cursor.getColumnIndex("voice_time")));

				list.add(voiceInfo);

				List<FavoriteInfo> favInfoList = getTreeHouseFavorites(growTreeId);
				growTreeInfo.setFavInfoList(favInfoList);
				List<CommentInfo> cmtInfoList = getTreeHouseComments(growTreeId);
				growTreeInfo.setCommentInfoList(cmtInfoList);
				growTreeInfo.setPosition(cursor.getString(cursor.getColumnIndex("position")));
				growTreeInfo.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
				growTreeInfo.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
				growTreeInfoList.add(growTreeInfo);
			}
		}
		if (cursor!=null) cursor.close();
		return growTreeInfoList;
	}

	/**
	 * Newest first by album id; treealbum_submiter_title is read twice and the second value is the
	 * one kept.
	 */
	public ArrayList<TreeAlbumInfo> getTreeAlbums(int childId) {
		ArrayList<TreeAlbumInfo> treeAlbumInfoList = new ArrayList<>();
		Uri uri = Uri.parse("content://edugate.teacher/treealbum_view");
		String selection = "treealbum_child_id=" + childId;
		String sortOrder = "treealbum_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				TreeAlbumInfo treeAlbumInfo = new TreeAlbumInfo();
				treeAlbumInfo.setTreealbum_id(cursor.getInt(cursor.getColumnIndex("treealbum_id")));
				treeAlbumInfo.setTreealbum_child_id(cursor.getInt(cursor.getColumnIndex("treealbum_child_id")));
				treeAlbumInfo.setTreealbum_comment(cursor.getString(cursor.getColumnIndex("treealbum_comment")));
				treeAlbumInfo.setTreealbum_submiter_time(cursor.getString(cursor.getColumnIndex("treealbum_submiter_time")));
				treeAlbumInfo.setTreealbum_mark(cursor.getString(cursor.getColumnIndex("treealbum_mark")));
				treeAlbumInfo.setTreealbum_image_id(cursor.getInt(cursor.getColumnIndex("treealbum_image_id")));
				treeAlbumInfo.setTreealbum_submiter_id(cursor.getInt(cursor.getColumnIndex("treealbum_submiter_id")));
				treeAlbumInfo.setTreealbum_submiter_name(cursor.getString(cursor.getColumnIndex("treealbum_submiter_name")));
				treeAlbumInfo.setTreealbum_submiter_nick(cursor.getString(cursor.getColumnIndex("treealbum_submiter_nick")));
				treeAlbumInfo.setTreealbum_submiter_sex(cursor.getInt(cursor.getColumnIndex("treealbum_submiter_sex")));
				treeAlbumInfo.setTreealbum_submiter_logo(cursor.getString(cursor.getColumnIndex("treealbum_submiter_logo")));
				treeAlbumInfo.setTreealbum_submiter_title(cursor.getString(cursor.getColumnIndex("treealbum_submiter_title")));
				treeAlbumInfo.setTreealbum_can_edit(cursor.getInt(cursor.getColumnIndex("treealbum_can_edit")));
				treeAlbumInfo.setTreealbum_time_str(cursor.getString(cursor.getColumnIndex("treealbum_time_str")));
				treeAlbumInfo.setTreealbum_submiter_title(cursor.getString(cursor.getColumnIndex("treealbum_submiter_title")));
				treeAlbumInfoList.add(treeAlbumInfo);
			}
		}
		if (cursor != null) cursor.close();
		return treeAlbumInfoList;
	}

	/**
	 * Returns the class's contacts in provider order, or an empty list.
	 */
	public ArrayList<ContactInfo> getContacts(int classId) {
		ArrayList<ContactInfo> contactInfoList = new ArrayList<ContactInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/contact_view");
		String selection = "contact_class_id=" + classId;
		Cursor cursor = resolver.query(uri,null,selection, null, null);

		if (cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setContact_id(cursor.getInt(cursor.getColumnIndex("contact_id")));
				contactInfo.setContact_class_id(cursor.getInt(cursor.getColumnIndex("contact_class_id")));
				contactInfo.setContact_school_id(cursor.getInt(cursor.getColumnIndex("contact_school_id")));
				contactInfo.setContact_name(cursor.getString(cursor.getColumnIndex("contact_name")));
				contactInfo.setContact_mobile(cursor.getString(cursor.getColumnIndex("contact_mobile")));
				contactInfo.setContact_type(cursor.getString(cursor.getColumnIndex("contact_type")));
				contactInfo.setContact_logo(cursor.getString(cursor.getColumnIndex("contact_logo")));
				contactInfo.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				contactInfoList.add(contactInfo);
			}
		}
		if (cursor != null) cursor.close();
		return contactInfoList;
	}


	/**
	 * A non-null cursor resets the badge fields first, so stale counts vanish even when the view
	 * is empty; a null cursor leaves the state as it was. schoolCount, contactCount and
	 * unreadTotal are set to 0 and not recomputed here.
	 */
	public void fillAlertState(HomeContainerActivity.TabBadgeState tabBadgeState) {
		Uri uri = Uri.parse("content://edugate.teacher/alert_view");
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			tabBadgeState.contactFlag = false;
			tabBadgeState.schoolCount = 0;
			tabBadgeState.discoveryVisible = false;
			tabBadgeState.contactCount = 0;
			tabBadgeState.unreadTotal = 0;
			tabBadgeState.messageUnread.clear();
			tabBadgeState.classZoneUnread.clear();

			while (cursor.moveToNext()) {
				int school_id = cursor.getInt(cursor.getColumnIndex("school_id"));
				int class_id = cursor.getInt(cursor.getColumnIndex("class_id"));
				int unread_num = cursor.getInt(cursor.getColumnIndex("unread_num"));
				int unreadNum = cursor.getInt(cursor.getColumnIndex("classzone_unread_num"));
				// Overwritten on each row, so the discovery and contact flags reflect the last row
				// read.
				tabBadgeState.discoveryVisible = cursor.getInt(cursor.getColumnIndex("new_find")) == 1;
				tabBadgeState.contactFlag = cursor.getInt(cursor.getColumnIndex("association_ship")) == 1;

				// Keeps the first positive count per school. Example: rows (school 3, 2 unread)
				// and (school 3, 5 unread) leave {3: 2}.
				if (school_id != 0 && unread_num > 0 && !tabBadgeState.messageUnread.containsKey(school_id)) {
					tabBadgeState.messageUnread.put(school_id, unread_num);
				}

				// Class-zone counts are kept only for rows of the current school, and like
				// messages the first positive value per class wins.
				if (class_id != 0 && unreadNum > 0 && !tabBadgeState.classZoneUnread.containsKey(class_id) && school_id == EdugateApplication.getSchoolId()) {
					tabBadgeState.classZoneUnread.put(class_id, unreadNum);
				}
			}
		}else if (cursor != null) {
			// An empty view clears the badges the same way as the branch above.
			tabBadgeState.contactFlag = false;
			tabBadgeState.schoolCount = 0;
			tabBadgeState.discoveryVisible = false;
			tabBadgeState.contactCount = 0;
			tabBadgeState.unreadTotal = 0;
			tabBadgeState.messageUnread.clear();
			tabBadgeState.classZoneUnread.clear();
		}
		if (cursor != null) cursor.close();
	}

	/**
	 * Each row adds a blank VoiceInfo to the caller's list so indices stay parallel; the list must
	 * not be null here, unlike in getUnsentGrowTrees.
	 */
	public ArrayList<UnsendClasszoneInfo> getUnsentClassZones(int classId, ArrayList<VoiceInfo> list) {
		ArrayList<UnsendClasszoneInfo> result = new ArrayList<UnsendClasszoneInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/unsend_classzone_view");
		String selection = "class_id="+ classId;
		String sortOrder = "id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				UnsendClasszoneInfo unsendClasszoneInfo = new UnsendClasszoneInfo();
				VoiceInfo voiceInfo = new VoiceInfo();
				unsendClasszoneInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				unsendClasszoneInfo.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
				unsendClasszoneInfo.setSchool_id(cursor.getInt(cursor.getColumnIndex("school_id")));
				unsendClasszoneInfo.setPicture_count(cursor.getInt(cursor.getColumnIndex("picture_count")));
				unsendClasszoneInfo.setVerify(cursor.getString(cursor.getColumnIndex("verify")));
				unsendClasszoneInfo.setPicture_name(cursor.getString(cursor.getColumnIndex("picture_name")));
				unsendClasszoneInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
				unsendClasszoneInfo.setPicture_path(cursor.getString(cursor.getColumnIndex("picture_path")));
				unsendClasszoneInfo.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				unsendClasszoneInfo.setUser_logo(cursor.getString(cursor.getColumnIndex("user_logo")));

				result.add(unsendClasszoneInfo);
				list.add(voiceInfo);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Same shape as getUnsentClassZones, but list may be null, in which case no voice placeholders
	 * are added.
	 */
	public ArrayList<UnreadGrowTreeInfo> getUnsentGrowTrees(int childId, ArrayList<VoiceInfo> list) {
		ArrayList<UnreadGrowTreeInfo> result = new ArrayList<UnreadGrowTreeInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/unsend_tree_view");
		String selection = "child_id="+ childId;
		String sortOrder = "id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				UnreadGrowTreeInfo growTreeInfo = new UnreadGrowTreeInfo();
				VoiceInfo voiceInfo = new VoiceInfo();
				growTreeInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				growTreeInfo.setChild_id(cursor.getInt(cursor.getColumnIndex("child_id")));
				growTreeInfo.setPicture_count(cursor.getInt(cursor.getColumnIndex("picture_count")));
				growTreeInfo.setVerify(cursor.getString(cursor.getColumnIndex("verify")));
				growTreeInfo.setPicture_name(cursor.getString(cursor.getColumnIndex("picture_name")));
				growTreeInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
				growTreeInfo.setPicture_path(cursor.getString(cursor.getColumnIndex("picture_path")));
				growTreeInfo.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
				growTreeInfo.setUser_logo(cursor.getString(cursor.getColumnIndex("user_logo")));
				growTreeInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));

				result.add(growTreeInfo);
				if (list != null) list.add(voiceInfo);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Ascending by the function code, or an empty list.
	 */
	public ArrayList<FunctionsTypeData> getFunctionTypes() {
		ArrayList<FunctionsTypeData> result = new ArrayList<FunctionsTypeData>();
		Uri uri = Uri.parse("content://edugate.teacher/functionstype");
		String selection = null;
		String sortOrder = "function ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FunctionsTypeData functionsTypeData = new FunctionsTypeData();
				functionsTypeData.setFunction(cursor.getInt(cursor.getColumnIndex("function")));
				functionsTypeData.setName(cursor.getString(cursor.getColumnIndex("name")));
				result.add(functionsTypeData);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Filters on the parent function code; the sort key equals that code on each row, so order
	 * within it is the provider's.
	 */
	public ArrayList<SubFunctionsTypeData> getSubFunctionTypes(int function) {
		ArrayList<SubFunctionsTypeData> result = new ArrayList<SubFunctionsTypeData>();
		Uri uri = Uri.parse("content://edugate.teacher/subfunctionstype");
		String selection = "function="+ function;
		String sortOrder = "function ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SubFunctionsTypeData subFunctionsTypeData = new SubFunctionsTypeData();
				subFunctionsTypeData.setFunction(cursor.getInt(cursor.getColumnIndex("function")));
				subFunctionsTypeData.setName(cursor.getString(cursor.getColumnIndex("name")));
				result.add(subFunctionsTypeData);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Favorites of one class-zone feed, ascending by id; called once per zone by getClassZones.
	 */
	public List<FavoriteInfo> getFavorites(int feed_id) {
		List<FavoriteInfo> result = new ArrayList<FavoriteInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/favorites");
		String selection = "feed_id=" + feed_id;
		String sortOrder = "id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FavoriteInfo favoriteInfo = new FavoriteInfo();
				favoriteInfo.setFeed_id(cursor.getInt(cursor.getColumnIndex("feed_id")));
				favoriteInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				favoriteInfo.setHead(cursor.getString(cursor.getColumnIndex("head")));
				result.add(favoriteInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Same shape as getFavorites but on the tree-house table; called once per row by getGrowTrees.
	 */
	public List<FavoriteInfo> getTreeHouseFavorites(int feed_id) {
		List<FavoriteInfo> result = new ArrayList<FavoriteInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/tree_house_favorites");
		String selection = "feed_id=" + feed_id;
		String sortOrder = "id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				FavoriteInfo favoriteInfo = new FavoriteInfo();
				favoriteInfo.setFeed_id(cursor.getInt(cursor.getColumnIndex("feed_id")));
				favoriteInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				favoriteInfo.setHead(cursor.getString(cursor.getColumnIndex("head")));
				result.add(favoriteInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Class-zone comments ordered by comment_id; the tree-house version below orders by id
	 * instead.
	 */
	public List<CommentInfo> getComments(int feed_id) {
		List<CommentInfo> result = new ArrayList<CommentInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/comments");
		String selection = "feed_id=" + feed_id;
		String sortOrder = "comment_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CommentInfo commentInfo = new CommentInfo();
				commentInfo.setFeed_id(cursor.getInt(cursor.getColumnIndex("feed_id")));
				commentInfo.setComment_id(cursor.getInt(cursor.getColumnIndex("comment_id")));
				commentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				commentInfo.setTo_user(cursor.getString(cursor.getColumnIndex("to_user")));
				commentInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
				commentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				commentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				commentInfo.setHead(cursor.getString(cursor.getColumnIndex("head")));
				result.add(commentInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Tree-house comments for one feed, ascending by id; called once per row by getGrowTrees.
	 */
	public List<CommentInfo> getTreeHouseComments(int feed_id) {
		List<CommentInfo> result = new ArrayList<CommentInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/tree_house_comments");
		String selection = "feed_id=" + feed_id;
		String sortOrder = "id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				CommentInfo commentInfo = new CommentInfo();
				commentInfo.setFeed_id(cursor.getInt(cursor.getColumnIndex("feed_id")));
				commentInfo.setComment_id(cursor.getInt(cursor.getColumnIndex("comment_id")));
				commentInfo.setContent(cursor.getString(cursor.getColumnIndex("content")));
				commentInfo.setTo_user(cursor.getString(cursor.getColumnIndex("to_user")));
				commentInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
				commentInfo.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				commentInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				commentInfo.setHead(cursor.getString(cursor.getColumnIndex("head")));
				result.add(commentInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Reads the current user's notices for one school, newest notice_id first. Rows with notice_id
	 * -1 are shown as still sending: their created time becomes the notice_sending string and they
	 * are moved to the front. In those rows voice_id and picture_ids are read differently, as the
	 * branches below show.
	 */
	public List<SentNoticeInfo> getSentNotices(int schoolId) {
		List<SentNoticeInfo> result = new ArrayList<SentNoticeInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/sent_notice");
		String selection = "user_id="+ EdugateApplication.getUserId(context) + " and school_id=" + schoolId;
		String sortOrder = "notice_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		Log.w(TAG, "use id = "+ EdugateApplication.getUserId(context));

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SentNoticeInfo sentNoticeInfo = new SentNoticeInfo();
				int noticeId = cursor.getInt(cursor.getColumnIndex("notice_id"));
				int voiceId = cursor.getInt(cursor.getColumnIndex("voice_id"));
				sentNoticeInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				sentNoticeInfo.setNoticeId(noticeId);
				sentNoticeInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
				sentNoticeInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				sentNoticeInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				sentNoticeInfo.setCreatedTime(cursor.getString(cursor.getColumnIndex("created_time")));
				sentNoticeInfo.setOriginalTime(cursor.getString(cursor.getColumnIndex("original_time")));
				sentNoticeInfo.setSentNum(cursor.getInt(cursor.getColumnIndex("sent_num")));
				sentNoticeInfo.setReadNum(cursor.getInt(cursor.getColumnIndex("read_num")));
				sentNoticeInfo.setCanceled(cursor.getInt(cursor.getColumnIndex("canceled")) == 1);
				sentNoticeInfo.setSent(cursor.getInt(cursor.getColumnIndex("is_sent")) == 1);
				sentNoticeInfo.setSendSms(cursor.getInt(cursor.getColumnIndex("send_sms")) == 1);

				// A stored notice: a positive voice_id costs one more query through getVoice, and
				// picture_ids is kept as the raw id string.
				if (noticeId != -1) {
					sentNoticeInfo.setCreatedTime(cursor.getString(cursor.getColumnIndex("created_time")));
					sentNoticeInfo.setVoiceId(voiceId);
					// voice_id 0 or below means no voice, and the notice's voice stays unset.
					if (voiceId > 0) {
						VoiceInfo voiceInfo = getVoice(voiceId);
						sentNoticeInfo.setVoice(voiceInfo);
					}
					sentNoticeInfo.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
				} else {
					// For a notice still sending, voice_id -1 means picture_ids holds picture ids;
					// any other value means that column holds the voice URL, and voice_id is
					// copied into both the seconds and the id of the built VoiceInfo.
					sentNoticeInfo.setCreatedTime(context.getString(R.string.notice_sending));
					if (voiceId == -1) {
						sentNoticeInfo.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
					}else {
						VoiceInfo voiceInfo = new VoiceInfo();
						voiceInfo.setVoice_url(cursor.getString(cursor.getColumnIndex("picture_ids")));
						voiceInfo.setVoice_second(voiceId);
						voiceInfo.setVoice_id(voiceId);
						sentNoticeInfo.setVoice(voiceInfo);
					}
				}

				String classes = cursor.getString(cursor.getColumnIndex("classes"));
				String groups = cursor.getString(cursor.getColumnIndex("groups"));
				sentNoticeInfo.setClasses(classes);
				sentNoticeInfo.setGroups(groups);
				sentNoticeInfo.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
				sentNoticeInfo.setSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
				sentNoticeInfo.setScheduledTime(cursor.getInt(cursor.getColumnIndex("scheduled_time")));
				Log.w(TAG, "classes = " + classes);
				Log.w(TAG, "groups = "+ groups);
				if (noticeId != -1) {
					result.add(sentNoticeInfo);
				} else {
					// Inserting at index 0 puts pending notices first but reverses their order:
					// pending rows A then B give [B, A, sent...].
					result.add(0, sentNoticeInfo);
				}
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Local drafts for the current user and school, newest _id first; _id becomes the notice id.
	 * Voice and video objects are built only when their file paths are non-empty, so a draft
	 * without media keeps them unset.
	 */
	public List<SentNoticeInfo> getUnsentNotices(int schoolId) {
		List<SentNoticeInfo> result = new ArrayList<SentNoticeInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/unsent_notice");
		String selection = "user_id="+ EdugateApplication.getUserId(context) + " and school_id=" + schoolId;
		String sortOrder = "_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		Log.w(TAG, "use id = " + EdugateApplication.getUserId(context));

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SentNoticeInfo sentNoticeInfo = new SentNoticeInfo();
				sentNoticeInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				sentNoticeInfo.setNoticeId(cursor.getInt(cursor.getColumnIndex("_id")));
				sentNoticeInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
				sentNoticeInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				sentNoticeInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));

				String classes = cursor.getString(cursor.getColumnIndex("classes"));
				String groups = cursor.getString(cursor.getColumnIndex("groups"));
				sentNoticeInfo.setClasses(classes);
				sentNoticeInfo.setGroups(groups);

				sentNoticeInfo.setSentNum(cursor.getInt(cursor.getColumnIndex("sent_num")));
				sentNoticeInfo.setCreatedTime(cursor.getString(cursor.getColumnIndex("created_time")));

				String voicePath = cursor.getString(cursor.getColumnIndex("voice_path"));
				// TextUtils.isEmpty treats null and "" alike, so both skip the voice object.
				if (!TextUtils.isEmpty(voicePath)) {
					VoiceInfo voiceInfo = new VoiceInfo();
					voiceInfo.setVoice_path(voicePath);
					voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
					sentNoticeInfo.setVoice(voiceInfo);
				}

				sentNoticeInfo.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));

				String videoPath = cursor.getString(cursor.getColumnIndex("video_path"));
				if (!TextUtils.isEmpty(videoPath)) {
					VideoInfo videoInfo = new VideoInfo();
					videoInfo.setVideoPath(videoPath);
					videoInfo.setVideoSecond(cursor.getInt(cursor.getColumnIndex("video_second")));
					videoInfo.setVideoCoverPath(cursor.getString(cursor.getColumnIndex("video_cover_path")));
					sentNoticeInfo.setVideo(videoInfo);
				}
				sentNoticeInfo.setSendState(cursor.getInt(cursor.getColumnIndex("send_state")));
				sentNoticeInfo.setScheduledTime(cursor.getInt(cursor.getColumnIndex("scheduled_time")));
				sentNoticeInfo.setSendSms(cursor.getInt(cursor.getColumnIndex("send_sms")) == 1);
				sentNoticeInfo.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
				sentNoticeInfo.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
				sentNoticeInfo.setVoiceId(cursor.getInt(cursor.getColumnIndex("voice_id")));
				Log.w(TAG, "classes = " + classes);
				Log.w(TAG, "groups = "+ groups);
				result.add(sentNoticeInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Returns a non-null VoiceInfo; when the id is not stored it keeps its defaults and the id is
	 * not set, so callers read default URL and seconds values instead of failing.
	 */
	public VoiceInfo getVoice(int voiceId) {
		VoiceInfo voiceInfo = new VoiceInfo();
		String url = "content://edugate.teacher/voice";
		Uri uri = Uri.parse(url);
		String selection = "voice_id=" + String.valueOf(voiceId);
		Cursor cursor = resolver.query(uri,null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			voiceInfo.setVoice_id(voiceId);
			voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
			voiceInfo.setVoice_time(cursor.getString(cursor.getColumnIndex("voice_time")));
			voiceInfo.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
		}
		if (cursor != null) cursor.close();
		return voiceInfo;
	}

	/**
	 * Projects two columns and then runs getStudentIds per class, so n classes cost n + 1 queries.
	 * num is the student count; when studentIdsArray is given, each class id maps to its id list
	 * there.
	 */
	public List<SimpleClassData> getSimpleClasses(int schoolId, SparseArray<List<Integer>> studentIdsArray) {
		List<SimpleClassData> result = new ArrayList<SimpleClassData>();
		Uri uri = Uri.parse("content://edugate.teacher/class_view");
		String selection = "class_school_id="+ String.valueOf(schoolId);
		String[] colms = {"class_id", "class_name"};
		String sortOrder = "class_school_id ASC";
		Cursor cursor = resolver.query(uri, colms, selection, null, sortOrder);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SimpleClassData simpleClassData = new SimpleClassData();
				int classId = cursor.getInt(cursor.getColumnIndex("class_id"));
				simpleClassData.setId(classId);
				simpleClassData.setName(cursor.getString(cursor.getColumnIndex("class_name")));
				List<Integer> studentIds = getStudentIds(classId);
				simpleClassData.setNum(studentIds.size());
				if (studentIdsArray != null) studentIdsArray.put(classId, studentIds);
				result.add(simpleClassData);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Projects only student_id; an empty list when the class has no stored students.
	 */
	public List<Integer> getStudentIds(int classId) {
		List<Integer> result = new ArrayList<Integer>();
		Uri uri = Uri.parse("content://edugate.teacher/student_view");
		String selection = "class_id='"+String.valueOf(classId)+"'";
		String[] colms = {"student_id"};
		Cursor cursor = resolver.query(uri, colms, selection, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				result.add(cursor.getInt(cursor.getColumnIndex("student_id")));
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Reads the single status row, whose columns hold JSON text parsed with fastjson, and fills
	 * the badge object in turn: notices per school, the found flag, class-feed counts,
	 * favorite/comment badges per class, leave and exercise counts, the FAQ flag and new records
	 * per child. With no row the default object is returned.
	 */
	public NotificationAlertData getNotificationAlert() {
		NotificationAlertData result = new NotificationAlertData();
		Uri uri = Uri.parse("content://edugate.teacher/status");
		String selection = null;
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String notice = cursor.getString(cursor.getColumnIndex("notice"));
			// A parse result that is null or empty adds nothing; otherwise each entry maps
			// school_id to its count.
			List<NoticeData> noticeDatas = JSON.parseArray(notice, NoticeData.class);
			if (noticeDatas != null && !noticeDatas.isEmpty()) {
				for (NoticeData data : noticeDatas) {
					result.getSchoolNoticeArray().put(data.getSchool_id(), data.getNum());
				}
			}

			result.setHasFound(cursor.getInt(cursor.getColumnIndex("found")) == 1);

			List<NewClassFeedData> feedDatas = JSON.parseArray(cursor.getString(cursor.getColumnIndex("new_class_feed")), NewClassFeedData.class);
			// The flag is true exactly when at least one class feed entry was parsed.
			result.setHasNewClassFeed(feedDatas == null ? false : !feedDatas.isEmpty());
			if (feedDatas != null) {
				for (NewClassFeedData data : feedDatas) {
					result.getClassZoneFeedArray().put(data.getClass_id(), data.getNum());
				}
			}

			// Badges from the classzone part of the parsed object are keyed by class id; both
			// arrays are attached to the result further down.
			SparseArray<Badge> classZoneArray = new SparseArray<>();
			SparseArray<Badge> treeHouseArray = new SparseArray<>();
			NewClassFCData fcData = JSON.parseObject(cursor.getString(cursor.getColumnIndex("new_class_fc")), NewClassFCData.class);
			if (fcData != null) {
				List<ClassFavCom> classZoneDatas = fcData.getClasszone();
				if (classZoneDatas != null) {
					for (ClassFavCom data : classZoneDatas) {
						classZoneArray.put(data.getClass_id(), data.getBadge());
					}
				}
			}


			String leave = cursor.getString(cursor.getColumnIndex("app_leave_str"));
			// Parsed as a raw Map, so keys arrive as strings and are turned into ints; a key that
			// is not a number is skipped by the catch. Example: {"12":3} maps 12 to 3.
			Map<String, Integer> leaveMap = JSON.parseObject(leave, Map.class);
			if (leaveMap != null && !leave.isEmpty()) {
				for (String key : leaveMap.keySet()) {
					try {
						result.getLeaveArray().put(Integer.valueOf(key), leaveMap.get(key));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			String exercises = cursor.getString(cursor.getColumnIndex("app_exercises_str"));
			AppLogger.getInstance().info("DB getNotificationAlert exercises=" + exercises);
			// Same key handling as the leave map: {"8":1} maps 8 to 1, a key like "x" is skipped.
			Map<String, Integer> exercisesMap = JSON.parseObject(exercises, Map.class);
			if (exercisesMap != null && !exercisesMap.isEmpty()) {
				for (String key : exercisesMap.keySet()) {
					try {
						result.getExercisesArray().put(Integer.valueOf(key), exercisesMap.get(key));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}

			// Attached after filling, including when they are empty.
			result.setClassZoneArray(classZoneArray);
			result.setTreeHouseArray(treeHouseArray);
			result.setHasNewFaq(cursor.getInt(cursor.getColumnIndex("faq")) == 1);

			// Each record maps child_id to its count of new home-book entries.
			List<NewClassRecord> newClassRecords = JSON.parseArray(cursor.getString(cursor.getColumnIndex("new_class_record")), NewClassRecord.class);
			if (newClassRecords != null && !newClassRecords.isEmpty()) {
				for (NewClassRecord data : newClassRecords) {
					result.getHomeBookArray().put(data.getChild_id(), data.getNum());
				}
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Groups of the given school that the current user is in (in_group=1), ascending by group id.
	 */
	public List<ChatGroupInfo> getChatGroups(int schoolId) {
		List<ChatGroupInfo> result = new ArrayList<ChatGroupInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/chat_group");
		String selection = "school_id="+ schoolId
				+ " and user_id="+ EdugateApplication.getUserId(context)
				+ " and in_group=1";
		String sortOrder = "group_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ChatGroupInfo groupInfo = new ChatGroupInfo();
				groupInfo.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				groupInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				groupInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
				groupInfo.setName(cursor.getString(cursor.getColumnIndex("group_name")));
				groupInfo.setLogo(cursor.getString(cursor.getColumnIndex("group_logo")));
				result.add(groupInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Scoped to the application's current school and user. Returns a new, default ChatGroupInfo
	 * when the group is absent, never null; mute is read here and not in getChatGroups.
	 */
	public ChatGroupInfo getChatGroup(int groupId) {
		ChatGroupInfo result = new ChatGroupInfo();
		Uri uri = Uri.parse("content://edugate.teacher/chat_group");
		String selection = "school_id="+ EdugateApplication.getSchoolId()
				+ " and user_id="+ EdugateApplication.getUserId(context)
				+ " and group_id="+ groupId;
		String sortOrder = "group_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
			result.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
			result.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
			result.setName(cursor.getString(cursor.getColumnIndex("group_name")));
			result.setLogo(cursor.getString(cursor.getColumnIndex("group_logo")));
			result.setMute(cursor.getInt(cursor.getColumnIndex("mute")) == 1);
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Members of one group in the current school as seen by the current user, ascending by
	 * member_id.
	 */
	public List<GroupMemberInfo> getGroupMembers(int groupId) {
		List<GroupMemberInfo> result = new ArrayList<GroupMemberInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/group_member");
		String selection = "school_id="+ EdugateApplication.getSchoolId()
				+ " and user_id="+ EdugateApplication.getUserId(context)
				+ " and group_id="+ groupId;
		String sortOrder = "member_id ASC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		Log.w(TAG, "where = school_id=" + EdugateApplication.getSchoolId() + " and user_id=" + EdugateApplication.getUserId(context)
				+ " and member_id=" + groupId);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				GroupMemberInfo memberInfo = new GroupMemberInfo();
				memberInfo.setId(cursor.getInt(cursor.getColumnIndex("member_id")));
				memberInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
				memberInfo.setName(cursor.getString(cursor.getColumnIndex("member_name")));
				memberInfo.setHead(cursor.getString(cursor.getColumnIndex("member_head")));
				memberInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
				memberInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				memberInfo.setLetter(cursor.getString(cursor.getColumnIndex("letter")));
				memberInfo.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				result.add(memberInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * The date is quoted as a text literal, so it must match the stored growbook_date text
	 * exactly; newest growbook_id first.
	 */
	public ArrayList<GrowBookInfo> getGrowBooksByDate(String date, int classId) {
		ArrayList<GrowBookInfo> result = new ArrayList<GrowBookInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/growbook");
		String selection = "growbook_date='" + date +"' and growbook_class_id=" + classId;
		String sortOrder = "growbook_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		AppLogger.getInstance().info("getGrowBookByDate handbooklist=select=growbook_date date=" + date + " selectId=growbook_class_id id="
				+ classId +" cursor.getCount()="+cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				GrowBookInfo growBookInfo = new GrowBookInfo();
				growBookInfo.setGrowBookId(cursor.getInt(cursor.getColumnIndex("growbook_id")));
				growBookInfo.setGrowBookUserId(cursor.getInt(cursor.getColumnIndex("growbook_user_id")));
				growBookInfo.setGrowBookClassId(cursor.getInt(cursor.getColumnIndex("growbook_class_id")));
				growBookInfo.setGrowBookLogo(cursor.getString(cursor.getColumnIndex("growbook_logo")));
				growBookInfo.setGrowBookName(cursor.getString(cursor.getColumnIndex("growbook_name")));
				growBookInfo.setGrowBookSex(cursor.getInt(cursor.getColumnIndex("growbook_sex")));
				growBookInfo.setGrowBookMood(cursor.getString(cursor.getColumnIndex("growbook_mood")));
				growBookInfo.setGrowBookStool(cursor.getInt(cursor.getColumnIndex("growbook_stool")));
				growBookInfo.setGrowBookTemperature(cursor.getString(cursor.getColumnIndex("growbook_temperature")));
				growBookInfo.setGrowBookWater(cursor.getInt(cursor.getColumnIndex("growbook_water")));
				growBookInfo.setGrowBookNap(cursor.getInt(cursor.getColumnIndex("growbook_nap")));
				growBookInfo.setGrowBookComment(cursor.getString(cursor.getColumnIndex("growbook_comment")));
				growBookInfo.setDate(cursor.getString(cursor.getColumnIndex("growbook_date")));
				growBookInfo.setTime(cursor.getString(cursor.getColumnIndex("growbook_time")));
				growBookInfo.setTimeStr(cursor.getString(cursor.getColumnIndex("growbook_str")));
				growBookInfo.setTeacherId(cursor.getInt(cursor.getColumnIndex("growbook_teacher_id")));
				growBookInfo.setDeleted(cursor.getInt(cursor.getColumnIndex("growbook_deleted")));
				growBookInfo.setGrowBookStudentId(cursor.getInt(cursor.getColumnIndex("growbook_student_id")));
				result.add(growBookInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Only groups with group_can_notice=1 that belong to the current user; group_members is kept
	 * as the stored string.
	 */
	public List<NoticeGroupsInfo> getNoticeGroups(int schoolId) {
		List<NoticeGroupsInfo> result = new ArrayList<NoticeGroupsInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/notice_group");
		String selection = "school_id=" + schoolId + " and group_can_notice=1 and user_id="+ EdugateApplication.getUserId(context);
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				NoticeGroupsInfo noticeGroupsInfo = new NoticeGroupsInfo();
				noticeGroupsInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				noticeGroupsInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
				noticeGroupsInfo.setName(cursor.getString(cursor.getColumnIndex("group_name")));
				noticeGroupsInfo.setLogo(cursor.getString(cursor.getColumnIndex("group_logo")));
				noticeGroupsInfo.setOrgid(cursor.getInt(cursor.getColumnIndex("group_orgid")));
				noticeGroupsInfo.setNum(cursor.getInt(cursor.getColumnIndex("group_num")));
				noticeGroupsInfo.setLogoUrl(cursor.getString(cursor.getColumnIndex("group_logourl")));
				noticeGroupsInfo.setCanNotice(cursor.getInt(cursor.getColumnIndex("group_can_notice")));
				noticeGroupsInfo.setMembers(cursor.getString(cursor.getColumnIndex("group_members")));
				result.add(noticeGroupsInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Returns null when the group is absent, belongs to another user or cannot receive notices.
	 */
	public NoticeGroupsInfo getNoticeGroup(int groupId) {
		NoticeGroupsInfo result = null;
		Uri uri = Uri.parse("content://edugate.teacher/notice_group");
		String selection = "group_id=" + groupId + " and group_can_notice=1 and user_id="+ EdugateApplication.getUserId(context);
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new NoticeGroupsInfo();
			result.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
			result.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
			result.setName(cursor.getString(cursor.getColumnIndex("group_name")));
			result.setLogo(cursor.getString(cursor.getColumnIndex("group_logo")));
			result.setOrgid(cursor.getInt(cursor.getColumnIndex("group_orgid")));
			result.setNum(cursor.getInt(cursor.getColumnIndex("group_num")));
			result.setLogoUrl(cursor.getString(cursor.getColumnIndex("group_logourl")));
			result.setCanNotice(cursor.getInt(cursor.getColumnIndex("group_can_notice")));
			result.setMembers(cursor.getString(cursor.getColumnIndex("group_members")));
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Same rows as getNoticeGroups, reduced to id, name and member count.
	 */
	public List<GroupData> getGroupDataList(int schoolId) {
		List<GroupData> result = new ArrayList<GroupData>();
		Uri uri = Uri.parse("content://edugate.teacher/notice_group");
		String selection = "school_id=" + schoolId + " and group_can_notice=1 and user_id="+ EdugateApplication.getUserId(context);
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				GroupData groupData = new GroupData();
				groupData.setId(cursor.getInt(cursor.getColumnIndex("group_id")));
				groupData.setName(cursor.getString(cursor.getColumnIndex("group_name")));
				groupData.setNum(cursor.getInt(cursor.getColumnIndex("group_num")));
				result.add(groupData);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * A null or empty memberIds keeps every member of the group; otherwise rows whose member_id is
	 * not listed are skipped. Example: [5] with members 3, 5, 8 returns member 5 only.
	 */
	public List<NoticeGroupsMembersInfo> getNoticeGroupMembers(int schoolId, int groupId, ArrayList<Integer> memberIds) {
		List<NoticeGroupsMembersInfo> result = new ArrayList<NoticeGroupsMembersInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/notice_group_members");
		String selection = "school_id=" + schoolId + " and group_id=" + groupId + " and user_id="+ EdugateApplication.getUserId(context);
		Cursor cursor = resolver.query(uri,null,selection,null,null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				NoticeGroupsMembersInfo membersInfo = new NoticeGroupsMembersInfo();
				int memberId = cursor.getInt(cursor.getColumnIndex("member_id"));
				if (memberIds != null && !memberIds.isEmpty() && !memberIds.contains(memberId)) continue;
				membersInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				membersInfo.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
				membersInfo.setName(cursor.getString(cursor.getColumnIndex("member_name")));
				membersInfo.setMemberId(memberId);
				membersInfo.setHead(cursor.getString(cursor.getColumnIndex("member_head")));
				membersInfo.setSex(cursor.getInt(cursor.getColumnIndex("member_sex")));
				membersInfo.setMobile(cursor.getString(cursor.getColumnIndex("member_mobile")));
				membersInfo.setLabel(cursor.getString(cursor.getColumnIndex("member_label")));
				membersInfo.setActived(cursor.getInt(cursor.getColumnIndex("actived")));
				result.add(membersInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Ascending by section; rows of the same section come in provider order.
	 */
	public List<DiscoveryInfo> getDiscoveries(int schoolId) {
		List<DiscoveryInfo> result = new ArrayList<DiscoveryInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/discovery");
		String selection = "school_id=" + schoolId;
		String sortOrder = "section ASC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				DiscoveryInfo discoveryInfo = new DiscoveryInfo();
				discoveryInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
				discoveryInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
				discoveryInfo.setSection(cursor.getInt(cursor.getColumnIndex("section")));
				discoveryInfo.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				discoveryInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				result.add(discoveryInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Practice records of a school, newest pratice_id first; favourite true adds fav=1. For ptype
	 * 0 the json_str is null; otherwise it is rebuilt from stored voice and picture ids, costing
	 * extra queries per row.
	 */
	public List<PracticeGetListDataItem> getPracticeList(int schoolId, boolean favourite) {
		List<PracticeGetListDataItem> result = new ArrayList<PracticeGetListDataItem>();
		Uri uri = Uri.parse("content://edugate.teacher/practice_history");
		String selection =  "school_id=" + schoolId;
		if (favourite) selection +=  " and fav=1";

		String sortOrder = "pratice_id DESC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		AppLogger.getInstance().info("getPracticeList schoolId="+ schoolId +" cursor.getCount()="+cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PracticeGetListDataItem item = new PracticeGetListDataItem();
				item.setCourse_id(cursor.getInt(cursor.getColumnIndex("course_id")));
				item.setCourse_name(cursor.getString(cursor.getColumnIndex("course_name")));
				item.setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
				item.setFav(cursor.getInt(cursor.getColumnIndex("fav")));
				item.setId(cursor.getInt(cursor.getColumnIndex("pratice_id")));
				item.setPtype(cursor.getInt(cursor.getColumnIndex("ptype")));
				item.setPublish_num(cursor.getInt(cursor.getColumnIndex("publish_num")));
				item.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				item.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				item.setWords(cursor.getString(cursor.getColumnIndex("words")));
				if (item.getPtype() !=0) {
					PracticeGetListDataItemJsonStr json_str = new PracticeGetListDataItemJsonStr();
					String voice_ids = cursor.getString(cursor.getColumnIndex("voice_ids"));
					if (voice_ids != null && !voice_ids.isEmpty()) {
						// Only the first id of voice_ids is loaded: "40,41" loads voice 40. A
						// non-numeric first element makes Integer.valueOf throw
						// NumberFormatException, which reaches the caller.
						VoiceInfo voiceInfo = getVoice(Integer.valueOf(voice_ids.split(",")[0]));
						VoiceDataPractice voiceDataPractice = new VoiceDataPractice();
						voiceDataPractice.setUrl(voiceInfo.getVoice_url());
						// Seconds are carried as text in the practice voice object.
						voiceDataPractice.setSecond(""+voiceInfo.getVoice_second());
						json_str.setVoice(voiceDataPractice);
					}

					String picture_ids = cursor.getString(cursor.getColumnIndex("picture_ids"));
					if (picture_ids != null && !picture_ids.isEmpty()) {
						List<PictureInfo> pictureInfos = getPicturesByIds(picture_ids);
						// getPicturesByIds returns null only for null input or a string of commas
						// alone, so the pics list is left unset in those cases.
						if (pictureInfos != null) {
							List<PictureData> pictureDataList = new ArrayList<PictureData>();
							for (PictureInfo info : pictureInfos) {
								PictureData pictureData = new PictureData();
								pictureData.setBig(info.getPicture_big_url());
								pictureData.setHeight(info.getPicture_height());
								pictureData.setId(info.getPicture_id());
								pictureData.setMiddle(info.getPicture_middle_url());
								pictureData.setSmall(info.getPicture_small_url());
								pictureData.setTime(info.getPicture_submit_time());
								pictureData.setWidth(info.getPicture_width());
								pictureDataList.add(pictureData);
							}
							json_str.setPics(pictureDataList);
						}
					}
					item.setJson_str(json_str);
				} else {
					item.setJson_str(null);
				}
				result.add(item);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Uses the same row mapping as getPracticeList but keys on school and practice id; if several
	 * rows match, the practice is overwritten and the last row read wins. With no row, a default
	 * result without a practice is returned.
	 */
	public PracticeGetDetailsData getPracticeDetails(int schoolId, int id) {
		PracticeGetDetailsData result = new PracticeGetDetailsData();
		Uri uri = Uri.parse("content://edugate.teacher/practice_history");
		String selection =  "school_id=" + schoolId + " and pratice_id=" + id;
		String sortOrder = "pratice_id DESC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		AppLogger.getInstance().info("getPracticeDetails schoolId="+ schoolId +" cursor.getCount()="+cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PracticeGetListDataItem item = new PracticeGetListDataItem();
				item.setCourse_id(cursor.getInt(cursor.getColumnIndex("course_id")));
				item.setCourse_name(cursor.getString(cursor.getColumnIndex("course_name")));
				item.setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
				item.setFav(cursor.getInt(cursor.getColumnIndex("fav")));
				item.setId(cursor.getInt(cursor.getColumnIndex("pratice_id")));
				item.setPtype(cursor.getInt(cursor.getColumnIndex("ptype")));
				item.setPublish_num(cursor.getInt(cursor.getColumnIndex("publish_num")));
				item.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				item.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				item.setWords(cursor.getString(cursor.getColumnIndex("words")));
				if (item.getPtype() !=0) {
					PracticeGetListDataItemJsonStr json_str = new PracticeGetListDataItemJsonStr();
					String voice_ids = cursor.getString(cursor.getColumnIndex("voice_ids"));
					if (voice_ids != null && !voice_ids.isEmpty()) {
						VoiceInfo voiceInfo = getVoice(Integer.valueOf(voice_ids.split(",")[0]));
						VoiceDataPractice voiceDataPractice = new VoiceDataPractice();
						voiceDataPractice.setUrl(voiceInfo.getVoice_url());
						voiceDataPractice.setSecond(""+voiceInfo.getVoice_second());
						json_str.setVoice(voiceDataPractice);
					}

					String picture_ids = cursor.getString(cursor.getColumnIndex("picture_ids"));
					if (picture_ids != null && !picture_ids.isEmpty()) {
						List<PictureInfo> pictureInfos = getPicturesByIds(picture_ids);
						if (pictureInfos != null) {
							List<PictureData> pictureDataList = new ArrayList<PictureData>();
							for (PictureInfo info : pictureInfos) {
								PictureData pictureData = new PictureData();
								pictureData.setBig(info.getPicture_big_url());
								pictureData.setHeight(info.getPicture_height());
								pictureData.setId(info.getPicture_id());
								pictureData.setMiddle(info.getPicture_middle_url());
								pictureData.setSmall(info.getPicture_small_url());
								pictureData.setTime(info.getPicture_submit_time());
								pictureData.setWidth(info.getPicture_width());
								pictureDataList.add(pictureData);
							}
							json_str.setPics(pictureDataList);
						}
					}
					item.setJson_str(json_str);
				} else {
					item.setJson_str(null);
				}
				result.setPractice(item);
				String classes_str = cursor.getString(cursor.getColumnIndex("classes"));
				// The classes column is read only for this log line; it is not stored in the
				// result.
				AppLogger.getInstance().info("getPracticeDetails classStr="+classes_str);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Same row mapping as getPracticeList, but filtered by child and class instead of school and
	 * favourite flag.
	 */
	public List<PracticeGetListDataItem> getPracticeListByChild(int childId, int classId) {
		List<PracticeGetListDataItem> result = new ArrayList<PracticeGetListDataItem>();
		Uri uri = Uri.parse("content://edugate.teacher/practice_history");
		String selection =  "child_id=" + childId + " and class_id=" + classId;
		String sortOrder = "pratice_id DESC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		AppLogger.getInstance().info("getPracticeList childId="+ childId +" classId="+ classId +" cursor.getCount()="+cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				PracticeGetListDataItem item = new PracticeGetListDataItem();
				item.setCourse_id(cursor.getInt(cursor.getColumnIndex("course_id")));
				item.setCourse_name(cursor.getString(cursor.getColumnIndex("course_name")));
				item.setCtime(cursor.getInt(cursor.getColumnIndex("ctime")));
				item.setFav(cursor.getInt(cursor.getColumnIndex("fav")));
				item.setId(cursor.getInt(cursor.getColumnIndex("pratice_id")));
				item.setPtype(cursor.getInt(cursor.getColumnIndex("ptype")));
				item.setPublish_num(cursor.getInt(cursor.getColumnIndex("publish_num")));
				item.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
				item.setUname(cursor.getString(cursor.getColumnIndex("uname")));
				item.setWords(cursor.getString(cursor.getColumnIndex("words")));
				if (item.getPtype() !=0) {
					PracticeGetListDataItemJsonStr json_str = new PracticeGetListDataItemJsonStr();
					String voice_ids = cursor.getString(cursor.getColumnIndex("voice_ids"));
					if (voice_ids != null && !voice_ids.isEmpty()) {
						VoiceInfo voiceInfo = getVoice(Integer.valueOf(voice_ids.split(",")[0]));
						VoiceDataPractice voiceDataPractice = new VoiceDataPractice();
						voiceDataPractice.setUrl(voiceInfo.getVoice_url());
						voiceDataPractice.setSecond(""+voiceInfo.getVoice_second());
						Log.i("rlee","voiceData="+voiceDataPractice.getUrl()+" time="+voiceInfo.getVoice_second());
						json_str.setVoice(voiceDataPractice);
					}

					String picture_ids = cursor.getString(cursor.getColumnIndex("picture_ids"));
					if (picture_ids != null && !picture_ids.isEmpty()) {
						List<PictureInfo> pictureInfos = getPicturesByIds(picture_ids);
						if (pictureInfos != null) {
							List<PictureData> pictureDataList = new ArrayList<PictureData>();
							for (PictureInfo info : pictureInfos) {
								PictureData pictureData = new PictureData();
								pictureData.setBig(info.getPicture_big_url());
								pictureData.setHeight(info.getPicture_height());
								pictureData.setId(info.getPicture_id());
								pictureData.setMiddle(info.getPicture_middle_url());
								pictureData.setSmall(info.getPicture_small_url());
								pictureData.setTime(info.getPicture_submit_time());
								pictureData.setWidth(info.getPicture_width());
								pictureDataList.add(pictureData);
							}
							json_str.setPics(pictureDataList);
						}
					}
					item.setJson_str(json_str);
				} else {
					item.setJson_str(null);
				}
				result.add(item);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * ym is appended without quotes, so it must be a bare numeric token for the SQL to parse; rows
	 * come newest dk_date first.
	 */
	public List<TeacherLeaveInfo> getTeacherLeaves(int schoolId, String ym) {
		List<TeacherLeaveInfo> result = new ArrayList<TeacherLeaveInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/teacher_leave");
		String selection =  "school_id=" + schoolId + " and ym=" + ym;
		String sortOrder = "dk_date DESC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		AppLogger.getInstance().info("getTeacherLeaveRecord schoolId="+ schoolId +" ym="+ ym +" cursor.getCount()="+cursor.getCount());

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The school id comes from the argument; the rest are passed positionally, so the
				// column order here must match the constructor's parameter order.
				TeacherLeaveInfo item = new TeacherLeaveInfo(schoolId,
						cursor.getLong(cursor.getColumnIndex("dk_date")),
						cursor.getString(cursor.getColumnIndex("start_time_hi")),
						cursor.getString(cursor.getColumnIndex("start_time_region")),
						cursor.getString(cursor.getColumnIndex("end_time_hi")),
						cursor.getString(cursor.getColumnIndex("end_time_region")),
						cursor.getString(cursor.getColumnIndex("ym")));
				result.add(item);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * start and end are appended without quotes and compared by equality, so they must be bare
	 * tokens that equal the stored arrive_time and leave_time values.
	 */
	public List<LeaveGetChildLeaveInfo> getChildLeaves(int schoolId, int classId, int childId, String start, String end) {
		List<LeaveGetChildLeaveInfo> result = new ArrayList<LeaveGetChildLeaveInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/child_leave");
		String selection =  "school_id=" + schoolId +
				" and class_id=" + classId +
				" and child_id=" + childId +
				" and arrive_time=" + start +
				" and leave_time=" + end;
		String sortOrder = "id DESC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		AppLogger.getInstance().info("getLeaveDetailByChildId schoolId="+ schoolId +" classCursor.getCount()="+cursor.getCount());

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				LeaveGetChildLeaveInfo item = new LeaveGetChildLeaveInfo();
				item.setArrive_time(cursor.getString(cursor.getColumnIndex("arrive_time")));
				item.setLeave_date(cursor.getLong(cursor.getColumnIndex("leave_date")));
				item.setLeave_time(cursor.getString(cursor.getColumnIndex("leave_time")));
				item.setWords(cursor.getString(cursor.getColumnIndex("words")));
				item.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				result.add(item);
			}
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * One row per coin record, newest coin_id first. The total and the two links are read from the
	 * first row only; with no rows the result keeps its defaults and neither user_coin nor items
	 * is set.
	 */
	public UserCoinData getUserCoinData(int userId) {
		UserCoinData result = new UserCoinData();
		Uri uri = Uri.parse("content://edugate.teacher/user_coin");
		String selection =  "user_id=" + userId;
		String sortOrder = "coin_id DESC";
		Cursor cursor = resolver.query(uri,null,selection,null,sortOrder);
		AppLogger.getInstance().info("getUserCoinDataByUserId userId="+ userId +" cursor.getCount()="+cursor.getCount());

		if (cursor != null && cursor.getCount() > 0) {
			List<UserCoinDataItem> items = new ArrayList<UserCoinDataItem>();
			UserCoin userCoin = null;
			while (cursor.moveToNext()) {
				// Because of the descending sort, the totals come from the highest coin_id row.
				if (userCoin == null) {
					userCoin = new UserCoin();
					userCoin.setCoin_total(cursor.getInt(cursor.getColumnIndex("total_coin")));
					result.setUser_coin(userCoin);
					result.setEarnUrl(cursor.getString(cursor.getColumnIndex("earn_url")));
					result.setExchangeUrl(cursor.getString(cursor.getColumnIndex("exchange_url")));
				}

				UserCoinDataItem item = new UserCoinDataItem();
				item.setId(cursor.getInt(cursor.getColumnIndex("coin_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
				item.setNum(cursor.getInt(cursor.getColumnIndex("num")));
				items.add(item);
			}
			result.setItems(items);
		}

		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Removes one unsent notice by id through its DAO; nothing is read here.
	 */
	public void deleteNotice(int id) {
		UnsentNoticeDao dao = new UnsentNoticeDao(context);
		dao.deleteById(id);
	}

	/**
	 * The cast picks deleteWhere's String overload for a null where clause.
	 */
	public void clearNotices() {
		UnsentNoticeDao dao = new UnsentNoticeDao(context);
		dao.deleteWhere((String)null);
	}

	/**
	 * Same null-clause call on the sent-notice table.
	 */
	public void clearSentNotices() {
		SentNoticeDao dao = new SentNoticeDao(context);
		dao.deleteWhere((String)null);
	}

	/**
	 * Counts drafts for the current user and the application's current school, not a school passed
	 * in; 0 when the cursor is null.
	 */
	public int countUnsentNotices() {
		Uri uri = Uri.parse("content://edugate.teacher/unsent_notice");
		String selection = "user_id=" + EdugateApplication.getUserId(context)
				+ " and school_id=" + EdugateApplication.getSchoolId();
		String sortOrder = "_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		int size = 0;
		if (cursor != null) {
			size = cursor.getCount();
		}
		if (cursor != null) cursor.close();
		return size;
	}

	/**
	 * Marks notifications from one source as read in the application's current school through
	 * NotificationTable.
	 */
	public void updateUnreadCounts(int fromId, int type) {
		NotificationTable notificationTable = new NotificationTable(context);
		notificationTable.markNotificationRead(EdugateApplication.getSchoolId(), fromId, type);
	}

	/**
	 * Fills only the notice id, taken from the argument, plus the classes and groups strings;
	 * returns null when no row matches.
	 */
	public SentNoticeInfo getSentNoticeDetail(int id) {
		SentNoticeInfo result = null;
		String url = "content://edugate.teacher/sent_notice_datail";
		Uri uri = Uri.parse(url);
		String selection = "id=" + id;
		Cursor cursor = resolver.query(uri,null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new SentNoticeInfo();
			result.setNoticeId(id);
			String classes = cursor.getString(cursor.getColumnIndex("classes"));
			String groups = cursor.getString(cursor.getColumnIndex("groups"));
			result.setClasses(classes);
			result.setGroups(groups);
			Log.w(TAG, "classes = " + classes);
			Log.w(TAG, "groups = "+ groups);
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Returns null when the teacher is not stored; schools is kept as the stored string.
	 */
	public TeacherSchoolInfo getTeacherInfo(int uid) {
		TeacherSchoolInfo result = null;
		Uri uri = Uri.parse("content://edugate.teacher/teacher_info");
		String selection = "uid=" + uid;
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new TeacherSchoolInfo();
			result.setUid(uid);
			result.setHead(cursor.getString(cursor.getColumnIndex("head")));
			result.setName(cursor.getString(cursor.getColumnIndex("name")));
			result.setSchools(cursor.getString(cursor.getColumnIndex("schools")));
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Returns null when the parent is not stored; children is kept as the stored string.
	 */
	public ParentChildInfo getParentInfo(int uid) {
		ParentChildInfo result = null;
		Uri uri = Uri.parse("content://edugate.teacher/parent_info");
		String selection = "uid=" + uid;
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new ParentChildInfo();
			result.setUid(uid);
			result.setHead(cursor.getString(cursor.getColumnIndex("head")));
			result.setName(cursor.getString(cursor.getColumnIndex("name")));
			result.setChildren(cursor.getString(cursor.getColumnIndex("children")));
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Returns null when the video is not stored; both the remote URLs and the local path are
	 * copied.
	 */
	public VideoInfo getVideo(int id) {
		VideoInfo videoInfo = null;
		Uri uri = Uri.parse("content://edugate.teacher/video");
		String selection = "video_id=" + id;
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			videoInfo = new VideoInfo();
			videoInfo.setVideoId(cursor.getInt(cursor.getColumnIndex("video_id")));
			videoInfo.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
			videoInfo.setVideoCoverUrl(cursor.getString(cursor.getColumnIndex("cover_url")));
			videoInfo.setVideoSecond(cursor.getInt(cursor.getColumnIndex("video_second")));
			videoInfo.setVideoSize(cursor.getInt(cursor.getColumnIndex("video_size")));
			videoInfo.setVideoPath(cursor.getString(cursor.getColumnIndex("video_path")));
		}
		if (cursor != null) cursor.close();
		return videoInfo;
	}


	/**
	 * Removes stored items of one source in the application's current school by handing
	 * NotifyTable a literal where clause.
	 */
	public void deleteNotifyItems(int fromId) {
		NotifyTable notifyTable = new NotifyTable(context);
		notifyTable.deleteNotify("notify_from_id=" + fromId + " AND notify_school_id=" + EdugateApplication.getSchoolId());
	}

	/**
	 * False when the class is absent or its is_head column is anything other than 1.
	 */
	public boolean isClassHead(int calssId) {
		boolean result = false;
		String url = "content://edugate.teacher/class_view";
		Uri uri = Uri.parse(url);
		String selection = "class_id="+String.valueOf(calssId);
		Cursor cursor = resolver.query(uri,null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getInt(cursor.getColumnIndex("is_head")) == 1;
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * Local exercise drafts for the current user and a school, newest _id first. Unlike
	 * getUnsentExercise, a VoiceInfo is attached even when no voice was recorded; answer_pic_seqs
	 * fills the answer picture paths.
	 */
	public List<ExercisesInfo> getUnsentExercises(int schoolId) {
		List<ExercisesInfo> result = new ArrayList<ExercisesInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		String selection = "user_id=" + EdugateApplication.getUserId(context)
				+ " and school_id=" + schoolId;
		String sortOrder = "_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ExercisesInfo exercisesInfo = new ExercisesInfo();
				exercisesInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				exercisesInfo.setEtype(cursor.getInt(cursor.getColumnIndex("etype")));
				exercisesInfo.setEnums(cursor.getInt(cursor.getColumnIndex("enums")));
				exercisesInfo.setSms(cursor.getInt(cursor.getColumnIndex("sms")));
				exercisesInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				exercisesInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
				exercisesInfo.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
				exercisesInfo.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
				exercisesInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
				VoiceInfo voiceInfo = new VoiceInfo();
				voiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("voice_id")));
				voiceInfo.setVoice_path(cursor.getString(cursor.getColumnIndex("voice_path")));
				voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
				exercisesInfo.setVoice(voiceInfo);
				exercisesInfo.setVoiceId(cursor.getInt(cursor.getColumnIndex("voice_id")));
				exercisesInfo.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
				exercisesInfo.setClassIds(cursor.getString(cursor.getColumnIndex("class_ids")));
				exercisesInfo.setReplyClose(cursor.getInt(cursor.getColumnIndex("reply_close")));
				exercisesInfo.setReplyCloseTime(cursor.getString(cursor.getColumnIndex("reply_close_ctime")));

				AnswerInfo answerInfo = new AnswerInfo();
				answerInfo.setAnswerWords(cursor.getString(cursor.getColumnIndex("answer_words")));
				answerInfo.setAnswerPicPaths(cursor.getString(cursor.getColumnIndex("answer_pic_seqs")));
				answerInfo.setAnswerPicIds(cursor.getString(cursor.getColumnIndex("answer_picture_ids")));
				VoiceInfo answerVoiceInfo = new VoiceInfo();
				answerVoiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("answer_voice_id")));
				answerVoiceInfo.setVoice_path(cursor.getString(cursor.getColumnIndex("answer_voice_path")));
				answerVoiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("answer_voice_time")));
				answerInfo.setAnswerVoice(answerVoiceInfo);
				exercisesInfo.setAnswerInfo(answerInfo);
				result.add(exercisesInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * _id is the local row id and id the exercise id. The question voice is attached only when its
	 * path is non-empty; returns null when the row is absent.
	 */
	public ExercisesInfo getUnsentExercise(int id) {
		ExercisesInfo result = null;
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		String selection = "_id=" + id;
		Cursor cursor = resolver.query(uri, null, selection, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = new ExercisesInfo();
			result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			result.setExercisesId(cursor.getInt(cursor.getColumnIndex("id")));
			result.setEtype(cursor.getInt(cursor.getColumnIndex("etype")));
			result.setEnums(cursor.getInt(cursor.getColumnIndex("enums")));
			result.setSms(cursor.getInt(cursor.getColumnIndex("sms")));
			result.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			result.setWords(cursor.getString(cursor.getColumnIndex("words")));
			result.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
			result.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
			result.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
			VoiceInfo voiceInfo = new VoiceInfo();
			voiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("voice_id")));
			voiceInfo.setVoice_path(cursor.getString(cursor.getColumnIndex("voice_path")));
			voiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("voice_second")));
			// null and "" both mean no recorded voice here.
			if (!TextUtils.isEmpty(voiceInfo.getVoice_path())) {
				result.setVoice(voiceInfo);
			}
			result.setVoiceId(cursor.getInt(cursor.getColumnIndex("voice_id")));
			result.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
			result.setClassIds(cursor.getString(cursor.getColumnIndex("class_ids")));
			result.setReplyClose(cursor.getInt(cursor.getColumnIndex("reply_close")));
			result.setReplyCloseTime(cursor.getString(cursor.getColumnIndex("reply_close_ctime")));

			AnswerInfo answerInfo = new AnswerInfo();
			answerInfo.setAnswerWords(cursor.getString(cursor.getColumnIndex("answer_words")));
			answerInfo.setAnswerPicPaths(cursor.getString(cursor.getColumnIndex("answer_pic_seqs")));
			answerInfo.setAnswerPicIds(cursor.getString(cursor.getColumnIndex("answer_picture_ids")));
			VoiceInfo answerVoiceInfo = new VoiceInfo();
			answerVoiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("answer_voice_id")));
			answerVoiceInfo.setVoice_path(cursor.getString(cursor.getColumnIndex("answer_voice_path")));
			answerVoiceInfo.setVoice_second(cursor.getInt(cursor.getColumnIndex("answer_voice_time")));
			answerInfo.setAnswerVoice(answerVoiceInfo);
			result.setAnswerInfo(answerInfo);
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * id is the local row id and eid the exercise id. Voice and picture ids are kept as ids only;
	 * getSentExercise resolves them with extra queries.
	 */
	public List<ExercisesInfo> getSentExercises(int schoolId) {
		List<ExercisesInfo> result = new ArrayList<ExercisesInfo>();
		Uri uri = Uri.parse("content://edugate.teacher/sent_exercises");
		String selection = "uid=" + EdugateApplication.getUserId(context)
				+ " and school_id=" + schoolId;
		String sortOrder = "id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ExercisesInfo exercisesInfo = new ExercisesInfo();
				exercisesInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				exercisesInfo.setExercisesId(cursor.getInt(cursor.getColumnIndex("eid")));
				exercisesInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
				exercisesInfo.setUserId(cursor.getInt(cursor.getColumnIndex("uid")));
				exercisesInfo.setCourse(cursor.getInt(cursor.getColumnIndex("course")));
				exercisesInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
				exercisesInfo.setMtime(cursor.getString(cursor.getColumnIndex("mtime")));
				exercisesInfo.setEnums(cursor.getInt(cursor.getColumnIndex("enums")));
				exercisesInfo.setEtype(cursor.getInt(cursor.getColumnIndex("etype")));
				exercisesInfo.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
				exercisesInfo.setSms(cursor.getInt(cursor.getColumnIndex("sms")));
				exercisesInfo.setReplyClose(cursor.getInt(cursor.getColumnIndex("reply_close")));
				exercisesInfo.setReplyCloseTime(cursor.getString(cursor.getColumnIndex("reply_close_ctime")));
				exercisesInfo.setClassIds(cursor.getString(cursor.getColumnIndex("class_ids")));
				exercisesInfo.setPublishNum(cursor.getInt(cursor.getColumnIndex("publish_num")));
				exercisesInfo.setReadNum(cursor.getInt(cursor.getColumnIndex("read_num")));
				exercisesInfo.setMarkingNum(cursor.getInt(cursor.getColumnIndex("marking_num")));
				exercisesInfo.setReplyNum(cursor.getInt(cursor.getColumnIndex("reply_num")));
				exercisesInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				exercisesInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
				exercisesInfo.setVoiceId(cursor.getInt(cursor.getColumnIndex("voice_id")));
				exercisesInfo.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
				exercisesInfo.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
				AnswerInfo answerInfo = new AnswerInfo();
				answerInfo.setAnswerWords(cursor.getString(cursor.getColumnIndex("answer_words")));
				answerInfo.setAnswerPicIds(cursor.getString(cursor.getColumnIndex("answer_picture_ids")));
				VoiceInfo answerVoiceInfo = new VoiceInfo();
				answerVoiceInfo.setVoice_id(cursor.getInt(cursor.getColumnIndex("answer_voice_id")));
				answerInfo.setAnswerVoice(answerVoiceInfo);
				exercisesInfo.setAnswerInfo(answerInfo);
				exercisesInfo.setClassesData(cursor.getString(cursor.getColumnIndex("classes_data")));
				result.add(exercisesInfo);
			}
		}
		if (cursor != null) cursor.close();
		return result;
	}

	/**
	 * date_time is quoted and must equal the stored text. For each row the question voice is
	 * loaded when its id is non-zero, and pictures are loaded one query per id, so a row with
	 * three picture ids costs three extra queries.
	 */
	public List<ExercisesData> getExercisesData(int childId, int classId, String dateTime) {
		List<ExercisesData> infoList = new ArrayList<>();
		Uri uri = Uri.parse("content://edugate.teacher/exercises");
		String selection = "child_id=" + childId + " and class_id=" + classId
				+ " and date_time='" + dateTime + "'";
		String sortOrder = "id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		AppLogger.getInstance().info(TAG + " getDataFromIntent ExercisesData childId = " + childId + " classId="+ classId +" dataTime="+ dateTime +" cursor.getCount()" + (cursor != null ? cursor.getCount():0));
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				ExercisesData exercisesData = new ExercisesData();
				exercisesData.setEid(cursor.getInt(cursor.getColumnIndex("eid")));
				exercisesData.setSchool_id(cursor.getInt(cursor.getColumnIndex("school_id")));
				exercisesData.setClass_id(cursor.getInt(cursor.getColumnIndex("class_id")));
				exercisesData.setCourse(cursor.getInt(cursor.getColumnIndex("course")));
				exercisesData.setS_answer(cursor.getString(cursor.getColumnIndex("s_answer")));
				exercisesData.setMark_detail(cursor.getString(cursor.getColumnIndex("mark_detail")));
				exercisesData.setUnread_t(cursor.getInt(cursor.getColumnIndex("unread_t")));
				exercisesData.setUnread_s(cursor.getInt(cursor.getColumnIndex("unread_s")));
				exercisesData.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
				exercisesData.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
				exercisesData.setMtime(cursor.getString(cursor.getColumnIndex("mtime")));
				exercisesData.setS_answer_time(cursor.getString(cursor.getColumnIndex("s_answer_time")));
				exercisesData.setEnums(cursor.getInt(cursor.getColumnIndex("enums")));
				exercisesData.setEtype(cursor.getInt(cursor.getColumnIndex("etype")));
				exercisesData.setReply_close(cursor.getInt(cursor.getColumnIndex("reply_close")));
				exercisesData.setReply_close_ctime(cursor.getString(cursor.getColumnIndex("reply_close_ctime")));
				exercisesData.setCourse_name(cursor.getString(cursor.getColumnIndex("course_name")));

				QuestionData questionData = new QuestionData();
				questionData.setWords(cursor.getString(cursor.getColumnIndex("question_words")));
				int voiceId = cursor.getInt(cursor.getColumnIndex("question_voice_id"));
				if (voiceId != 0) {
					VoiceInfo voiceInfo = getVoice(voiceId);
					VoiceData voiceData = new VoiceData();
					voiceData.setUrl(voiceInfo.getVoice_url());
					voiceData.setSecond(voiceInfo.getVoice_second());
					questionData.setVoice(voiceData);
				}

				String picIds = cursor.getString(cursor.getColumnIndex("question_pics_id"));
				// An id that is not a number makes Integer.valueOf throw NumberFormatException; a
				// stored-but-missing picture is skipped. Example: "7,9" with only 7 stored yields
				// one picture.
				if (picIds != null) {
					List<PictureData> pictureDatas = new ArrayList<PictureData>();
					String[] ids = picIds.split(",");
					for (String id : ids) {
						PictureInfo pictureInfo = getPicture(Integer.valueOf(id));
						if (pictureInfo == null) continue;
						PictureData pictureData = new PictureData();
						pictureData.setId(pictureInfo.getPicture_id());
						pictureData.setSmall(pictureInfo.getPicture_small_url());
						pictureData.setMiddle(pictureInfo.getPicture_middle_url());
						pictureData.setBig(pictureInfo.getPicture_big_url());
						pictureData.setWidth(pictureInfo.getPicture_width());
						pictureData.setHeight(pictureInfo.getPicture_height());
						pictureData.setTime(pictureInfo.getPicture_submit_time());
						pictureDatas.add(pictureData);
					}
					questionData.setPics(pictureDatas);
				}

				exercisesData.setQuestion(questionData);
				exercisesData.setIs_new(cursor.getInt(cursor.getColumnIndex("is_new")));

				int teacherId = cursor.getInt(cursor.getColumnIndex("teacher_id"));
				TeacherDataObject teacherDataObject = new TeacherDataObject();
				teacherDataObject.setId(teacherId);
				teacherDataObject.setName(cursor.getString(cursor.getColumnIndex("teacher_name")));
				teacherDataObject.setAvatar(cursor.getString(cursor.getColumnIndex("teacher_avatar")));
				exercisesData.setAnswer_changed(cursor.getInt(cursor.getColumnIndex("answer_changed")));
				exercisesData.setTeacher(teacherDataObject);
				infoList.add(exercisesData);
			}
		}
		AppLogger.getInstance().info(TAG + " getDataFromIntent ExercisesData infoList size = " + infoList.size());
		if (cursor != null) cursor.close();
		return infoList;
	}

	/**
	 * Returns a non-null ExercisesInfo that is left at its defaults when the exercise is absent.
	 * Voice, pictures and the answer voice are resolved through getVoice and getPicture, one query
	 * each.
	 */
	public ExercisesInfo getSentExercise(int schoolId, int eid) {
		Uri uri = Uri.parse("content://edugate.teacher/sent_exercises");
		String selection =  "uid=" + EdugateApplication.getUserId(context)
				+ " and school_id=" + schoolId
				+ " and eid=" + eid;
		String sortOrder = "id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		ExercisesInfo exercisesInfo = new ExercisesInfo();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			exercisesInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
			exercisesInfo.setExercisesId(cursor.getInt(cursor.getColumnIndex("eid")));
			exercisesInfo.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
			exercisesInfo.setUserId(cursor.getInt(cursor.getColumnIndex("uid")));
			exercisesInfo.setCourse(cursor.getInt(cursor.getColumnIndex("course")));
			exercisesInfo.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
			exercisesInfo.setMtime(cursor.getString(cursor.getColumnIndex("mtime")));
			exercisesInfo.setEnums(cursor.getInt(cursor.getColumnIndex("enums")));
			exercisesInfo.setEtype(cursor.getInt(cursor.getColumnIndex("etype")));
			exercisesInfo.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
			exercisesInfo.setSms(cursor.getInt(cursor.getColumnIndex("sms")));
			exercisesInfo.setReplyClose(cursor.getInt(cursor.getColumnIndex("reply_close")));
			exercisesInfo.setReplyCloseTime(cursor.getString(cursor.getColumnIndex("reply_close_ctime")));
			exercisesInfo.setClassIds(cursor.getString(cursor.getColumnIndex("class_ids")));
			exercisesInfo.setPublishNum(cursor.getInt(cursor.getColumnIndex("publish_num")));
			exercisesInfo.setReplyNum(cursor.getInt(cursor.getColumnIndex("reply_num")));
			exercisesInfo.setMarkingNum(cursor.getInt(cursor.getColumnIndex("marking_num")));
			exercisesInfo.setReadNum(cursor.getInt(cursor.getColumnIndex("read_num")));
			exercisesInfo.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			exercisesInfo.setWords(cursor.getString(cursor.getColumnIndex("words")));
			exercisesInfo.setVoiceId(cursor.getInt(cursor.getColumnIndex("voice_id")));
			if (exercisesInfo.getVoiceId() != 0) {
				exercisesInfo.setVoice(getVoice(exercisesInfo.getVoiceId()));
			}
			exercisesInfo.setPictureIds(cursor.getString(cursor.getColumnIndex("picture_ids")));
			// Pictures that are not stored are left out, so pictureInfo can hold fewer entries
			// than the id string lists.
			if (exercisesInfo.getPictureIds() != null) {
				List<PictureInfo> pictures = new ArrayList<PictureInfo>();
				String[] ids = exercisesInfo.getPictureIds().split(",");
				for (String id : ids) {
					PictureInfo pictureInfo = getPicture(Integer.valueOf(id));
					if (pictureInfo != null) pictures.add(pictureInfo);
				}
				exercisesInfo.setPictureInfo(pictures);
			}
			exercisesInfo.setCourseName(cursor.getString(cursor.getColumnIndex("course_name")));
			AnswerInfo answerInfo = new AnswerInfo();
			answerInfo.setAnswerWords(cursor.getString(cursor.getColumnIndex("answer_words")));
			answerInfo.setAnswerPicIds(cursor.getString(cursor.getColumnIndex("answer_picture_ids")));
			int answerVoiceId = cursor.getInt(cursor.getColumnIndex("answer_voice_id"));
			// Answer voice id 0 means no answer voice; the answer's voice then stays unset.
			if (answerVoiceId != 0) {
				answerInfo.setAnswerVoice(getVoice(answerVoiceId));
			}
			exercisesInfo.setAnswerInfo(answerInfo);
			exercisesInfo.setClassesData(cursor.getString(cursor.getColumnIndex("classes_data")));
		}
		if (cursor != null) cursor.close();
		return exercisesInfo;
	}

	/**
	 * Removes one local exercise draft by its _id through the DAO.
	 */
	public void deleteExercise(int id) {
		UnsendExerciseDao dao = new UnsendExerciseDao(context);
		dao.deleteById(id);
	}

	/**
	 * Same null-clause deleteWhere call as clearNotices, on the unsent-exercise table.
	 */
	public void clearUnsentExercises() {
		UnsendExerciseDao dao = new UnsendExerciseDao(context);
		dao.deleteWhere((String)null);
	}

	/**
	 * Same null-clause call on the sent-exercise table.
	 */
	public void clearSentExercises() {
		ExercisesDao dao = new ExercisesDao(context);
		dao.deleteWhere((String)null);
	}

	/**
	 * Counts drafts for the current user and the application's current school; 0 when the cursor
	 * is null.
	 */
	public int countUnsentExercises() {
		Uri uri = Uri.parse("content://edugate.teacher/unsend_exercises");
		String selection = "user_id=" + EdugateApplication.getUserId(context)
				+ " and school_id=" + EdugateApplication.getSchoolId();
		String sortOrder = "_id DESC";
		Cursor cursor = resolver.query(uri, null, selection, null, sortOrder);
		int size = 0;
		if (cursor != null) {
			size = cursor.getCount();
		}
		if (cursor != null) cursor.close();
		return size;
	}
}
