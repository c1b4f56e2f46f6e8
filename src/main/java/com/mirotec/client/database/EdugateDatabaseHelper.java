/*
 * Creates and upgrades edugate.db, the SQLite file that EdugateProvider serves. onCreate calls the
 * schema object's create methods in one fixed sequence. onUpgrade hands the whole version range to
 * that same object. This class therefore only fixes the call order and the version number, while
 * the create and upgrade work is done by the schema object.
 */
package com.mirotec.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirotec.client.database.migration.DatabaseSchema;

/**
 * Opens the local database behind EdugateProvider. A new database gets every table, then every
 * view, then the triggers; an older one is brought up to date by SchemaStep.upgrade.
 */
public class EdugateDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name under the app's database directory. A different name would start an empty database
     * instead of opening the existing one.
     */
    public static final String DATABASE_NAME = "edugate.db";

    /** The highest step in DatabaseSchema.upgrade is 28 to 29. */
    public static final int DATABASE_VERSION = 29;

    /**
     * Declared as SchemaStep but built as DatabaseSchema in the constructor; onCreate and
     * onUpgrade both go through it.
     */
    private final SchemaStep schema;

    public EdugateDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        schema = new DatabaseSchema();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        schema.createStatusTable(db);
        schema.createUserTable(db);
        schema.createSchoolTable(db);
        schema.createClassTable(db);
        schema.createStudentTable(db);
        schema.createParentTable(db);
        schema.createColleagueTable(db);
        schema.createClassZoneTable(db);
        schema.noOpAfterClassZoneTable(db);
        schema.createClassAlbumTable(db);
        schema.createClassAppTable(db);
        schema.createGrowbookTable(db);
        schema.createSettingsTable(db);
        schema.createNotificationTable(db);
        schema.createNotifyItemTable(db);
        schema.createContactTable(db);
        schema.noOpFirstAfterContactTable(db);
        schema.noOpSecondAfterContactTable(db);
        schema.createPicturesTable(db);
        schema.createVoiceTable(db);
        schema.createClassStudentTable(db);
        schema.createStudentParentTable(db);
        schema.noOpFirstAfterStudentParentTable(db);
        schema.noOpSecondAfterStudentParentTable(db);
        schema.noOpThirdAfterStudentParentTable(db);
        schema.noOpFourthAfterStudentParentTable(db);
        schema.noOpFifthAfterStudentParentTable(db);
        schema.noOpSixthAfterStudentParentTable(db);
        schema.createDeviceTable(db);
        schema.noOpAfterDeviceTable(db);
        schema.createUnsendClassZoneTable(db);
        schema.createUnsharedPictureTable(db);
        schema.createFunctionsTypeTable(db);
        schema.createSubfunctionsTypeTable(db);
        schema.createFavoritesTable(db);
        schema.createCommentsTable(db);
        schema.createAppBoxTable(db);
        schema.createApplicationBoxTable(db);
        schema.noOpFirstAfterAppBoxTable(db);
        schema.noOpSecondAfterAppBoxTable(db);
        schema.createSentNoticeTable(db);
        schema.noOpFirstAfterSentNoticeTable(db);
        schema.noOpSecondAfterSentNoticeTable(db);
        schema.createSentNoticeDetailTable(db);
        schema.createTeacherInfoTable(db);
        schema.createParentInfoTable(db);
        schema.createUnsendExercisesTable(db);
        schema.createSentExercisesTable(db);
        schema.noOpAfterSentExercisesTable(db);
        schema.createUnsentNoticeTable(db);
        schema.createChatGroupTable(db);
        schema.createGroupMemberTable(db);
        schema.createNoticeGroupTable(db);
        schema.createNoticeGroupMembersTable(db);
        schema.noOpAfterNoticeGroupMembersTable(db);
        schema.createDiscoveryTable(db);
        schema.createPracticeHistoryTable(db);
        schema.createTeacherLeaveTable(db);
        schema.createClassLeaveTable(db);
        schema.createStudentLeaveTable(db);
        schema.noOpAfterStudentLeaveTable(db);
        schema.createUserCoinTable(db);
        schema.createVideoTable(db);
        schema.createChildTable(db);
        schema.createChildClassTable(db);
        schema.createGrowTreeTable(db);
        schema.createTreeHouseFavoritesTable(db);
        schema.createTreeHouseCommentsTable(db);
        schema.createUnsendTreeTable(db);
        schema.createExercisesTable(db);
        schema.createSubTagTable(db);
        schema.createTagTable(db);
        schema.createTreeAlbumTable(db);

        // Views start only after the last table, so the tables they select from are already in
        // place.
        schema.createSchoolView(db);
        schema.createSettingsView(db);
        schema.createColleagueView(db);
        schema.createClassView(db);
        schema.createClassZoneView(db);
        schema.createPicturesView(db);
        schema.createClassAlbumView(db);
        schema.createStudentView(db);
        schema.createParentView(db);
        schema.createUserView(db);
        schema.createNotificationView(db);
        schema.createNotificationItemView(db);
        schema.createUnsendClassZoneView(db);
        schema.noOpAfterUnsendClassZoneView(db);
        schema.createContactView(db);
        schema.noOpFirstAfterContactView(db);
        schema.noOpSecondAfterContactView(db);
        schema.noOpThirdAfterContactView(db);
        schema.createAlertView(db);
        schema.createChildView(db);
        schema.createChildClassView(db);
        schema.createGrowTreeView(db);
        schema.createUnsendTreeView(db);
        schema.createTreeAlbumView(db);

        // Triggers run last, after every table and view is in place.
        schema.createTriggers(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        schema.upgrade(db, oldVersion, newVersion);
    }
}
