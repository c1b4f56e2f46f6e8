/*
 * Builds and migrates the SQLite schema of the client's local store through the SchemaStep hooks.
 * Each create method issues a single CREATE TABLE, CREATE VIEW or CREATE TRIGGER, and upgrade
 * replays the version steps between an installed schema and a newer one. Most views keep only the
 * rows whose owner id appears as current_user_id in the status table, so changing that status row
 * changes what those views return without touching the data. The triggers delete dependent rows
 * before their parent row goes, and they chain from user to school to class. upgrade reuses the
 * same create methods plus private ALTER and drop-and-recreate helpers, so a column added to a
 * create method also needs a matching upgrade step for databases that already exist.
 */
package com.mirotec.client.database.migration;

import android.database.sqlite.SQLiteDatabase;

import com.mirotec.client.database.SchemaStep;

/**
 * Every statement goes straight to execSQL without IF NOT EXISTS. A create method therefore throws
 * if its object already exists, and an ALTER ... ADD COLUMN throws with a duplicate column error
 * if the column is already there. The version guards inside upgrade depend on this behaviour.
 */
public class DatabaseSchema implements SchemaStep {

    // ── Triggers ──────────────────────────────────────────

    @Override
    public void createTriggers(SQLiteDatabase db) {
        // Deletes every notification row, not only those of the departing user, then the schools,
        // colleagues, settings, students and parents owned by the user. The school and student
        // deletions fire their own triggers. Example: deleting user 7 removes each school with
        // school_user_id 7; school_delete_trigger then removes that school's classes, and
        // class_trigger_delete removes their members, feeds, albums and apps.
        db.execSQL("CREATE TRIGGER user_delete_trigger BEFORE DELETE ON user " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM notification;" +
                "DELETE FROM school WHERE school_user_id = old.user_id;" +
                "DELETE FROM colleague WHERE colleague_user_id = old.user_id;" +
                "DELETE FROM settings WHERE settings_user_id = old.user_id;" +
                "DELETE FROM student WHERE student_user_id = old.user_id;" +
                "DELETE FROM parent WHERE parent_user_id = old.user_id;" +
                "END");
        // The school and class triggers live in helpers because recreateSchoolTable and
        // recreateClassTable must rebuild them. In SQLite, DROP TABLE also drops every trigger
        // defined on that table.
        createSchoolDeleteTrigger(db);
        createClassDeleteTrigger(db);
        // Removes the student's parent links and growbook entries but leaves the parent rows. A
        // parent can therefore remain with no student_parent link, and parent_view then lists that
        // parent with NULL class_id and student_id.
        db.execSQL("CREATE TRIGGER student_delete_trigger BEFORE DELETE ON student " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM student_parent WHERE student_id = old.student_id;" +
                "DELETE FROM growbook WHERE growbook_student_id = old.student_id;" +
                "END");
        // Removes the notify_item rows that share the notification's school, sender id and type.
        // For a notification with school 3, from 12 and type 2, every item with notify_school_id
        // 3, notify_from_id 12 and notify_from_type 2 is deleted. A NULL in any of the three
        // notification columns makes that comparison unknown, so nothing is deleted for such a
        // notification.
        db.execSQL("CREATE TRIGGER notification_delete_trigger BEFORE DELETE ON notification " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM notify_item WHERE notify_school_id = old.notification_school_id AND " +
                "notify_from_id = old.notification_from_id AND notify_from_type= old.notification_type;" +
                "END");
    }

    /**
     * Deleting a school deletes its classes here, and each of those deletions fires
     * class_trigger_delete in turn.
     */
    private void createSchoolDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER school_delete_trigger BEFORE DELETE ON school " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM class WHERE class_school_id = old.school_id;" +
                "END");
    }

    /**
     * Clears the membership, feed, album and app rows keyed to the class. Growbook rows carry
     * growbook_class_id but are not touched here; they are removed only through
     * student_delete_trigger.
     */
    private void createClassDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER class_trigger_delete BEFORE DELETE ON class " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM class_student WHERE class_id = old.class_id;" +
                "DELETE FROM classzone WHERE classzone_class_id = old.class_id;" +
                "DELETE FROM classalbum WHERE classalbum_class_id = old.class_id;" +
                "DELETE FROM classapp WHERE classapp_class_id = old.class_id;" +
                "END");
    }

    // ── Views ─────────────────────────────────────────────

    @Override
    public void createSchoolView(SQLiteDatabase db) {
        // IN, not =, lets the filter work with any number of status rows. With no status row the
        // view is empty, and with several it includes the schools of every user they name.
        db.execSQL("CREATE VIEW school_view AS SELECT * FROM school WHERE school_user_id IN " +
                "(SELECT current_user_id FROM status);");
    }

    /**
     * Same current-user filter as school_view, applied to settings_user_id; a user with several
     * settings rows gets all of them.
     */
    @Override
    public void createSettingsView(SQLiteDatabase db) {
        db.execSQL("CREATE VIEW settings_view AS SELECT * FROM settings WHERE settings_user_id IN " +
                "(SELECT current_user_id FROM status);");
    }

    @Override
    public void createColleagueView(SQLiteDatabase db) {
        // An inner join, so a colleague entry appears only when its colleague_user_id matches an
        // existing user row. The user columns precede the colleague columns in each result row,
        // and the current user gets one row per colleague entry.
        db.execSQL("CREATE VIEW colleague_view AS SELECT * FROM user JOIN colleague " +
                "ON colleague.colleague_user_id=user.user_id WHERE user_id IN " +
                "(SELECT current_user_id FROM status);");
    }

    @Override
    public void createClassView(SQLiteDatabase db) {
        // Filters directly on class_user_id, the owner copy stored on each class row, without
        // going through school.
        db.execSQL("CREATE VIEW class_view AS SELECT * FROM class WHERE class_user_id IN " +
                "(SELECT current_user_id FROM status);");
    }

    @Override
    public void createClassZoneView(SQLiteDatabase db) {
        // Feeds are scoped through their class: only classzone rows whose class belongs to the
        // current user qualify. Because the voice join is LEFT, a feed with no matching voice row
        // still appears, with NULL voice columns.
        db.execSQL("CREATE VIEW classzone_view AS SELECT * FROM classzone LEFT JOIN voice " +
                "ON voice.voice_id=classzone.classzone_voice_id WHERE classzone_class_id IN " +
                "(SELECT class_id FROM class WHERE class_user_id IN " +
                "(SELECT current_user_id FROM status));");
    }

    @Override
    public void createPicturesView(SQLiteDatabase db) {
        // No filter; the pictures table has no owner column, so every stored picture is visible.
        db.execSQL("CREATE VIEW pictures_view AS SELECT * FROM pictures;");
    }

    @Override
    public void createClassAlbumView(SQLiteDatabase db) {
        // Scoped the same way as classzone_view, via the class's class_user_id rather than
        // classalbum_user_id.
        db.execSQL("CREATE VIEW classalbum_view AS SELECT * FROM classalbum WHERE classalbum_class_id IN " +
                "(SELECT class_id FROM class WHERE class_user_id IN " +
                "(SELECT current_user_id FROM status));");
    }

    @Override
    public void createStudentView(SQLiteDatabase db) {
        // A student linked to two classes yields two rows, one per class_student link. A student
        // with no link yields one row whose class_student columns are NULL. Only student_user_id
        // is tested against status.
        db.execSQL("CREATE VIEW student_view AS SELECT * FROM student LEFT JOIN class_student " +
                "ON class_student.student_id=student.student_id WHERE student_user_id IN " +
                "(SELECT current_user_id FROM status);");
    }

    @Override
    public void createParentView(SQLiteDatabase db) {
        // Produces one row for each combination of the parent's student links and those students'
        // class links. A parent with one child in two classes gives two rows that differ in
        // class_id. A parent without links gives one row with NULL class_id and student_id.
        db.execSQL("CREATE VIEW parent_view AS SELECT class_id,parent.*,student_parent.student_id " +
                "FROM parent LEFT JOIN student_parent ON student_parent.parent_id=parent.parent_id " +
                "LEFT JOIN class_student ON class_student.student_id=student_parent.student_id " +
                "WHERE parent_user_id IN (SELECT current_user_id FROM status);");
    }

    @Override
    public void createUserView(SQLiteDatabase db) {
        // Returns the current user's own row. It is empty when no current_user_id in status
        // matches a user_id.
        db.execSQL("CREATE VIEW user_view AS SELECT * FROM user WHERE user_id IN " +
                "(SELECT current_user_id FROM status);");
    }

    @Override
    public void createNotificationView(SQLiteDatabase db) {
        // No filter; the notification table has no user column, so the view returns all
        // notifications.
        db.execSQL("CREATE VIEW notification_view AS SELECT * FROM notification;");
    }

    @Override
    public void createNotificationItemView(SQLiteDatabase db) {
        // The two LEFT JOINs attach the voice and video an item refers to, and an item with
        // neither still appears. The video table is keyed by _id, not video_id, so the join pairs
        // the item with every video row that carries that video_id.
        db.execSQL("CREATE VIEW notification_item_view AS SELECT * FROM notify_item LEFT JOIN voice " +
                "ON voice.voice_id=notify_item.notify_voice_id LEFT JOIN video " +
                "ON video.video_id=notify_item.notify_video_id;");
    }

    @Override
    public void createUnsendClassZoneView(SQLiteDatabase db) {
        // unsend_classzone stores its owner in user_id, so the filter tests that column directly.
        db.execSQL("CREATE VIEW unsend_classzone_view AS SELECT * FROM unsend_classzone " +
                "WHERE user_id IN (SELECT current_user_id FROM status);");
    }

    @Override
    public void createContactView(SQLiteDatabase db) {
        // No filter; contact rows carry contact_user_id, but the view does not narrow on it.
        db.execSQL("CREATE VIEW contact_view AS SELECT * FROM contact;");
    }

    @Override
    public void createAlertView(SQLiteDatabase db) {
        // Returns the current user's school and class pairs that have something unread: a class
        // feed count, the user's new_find or association_ship, or the school's unread_num above
        // zero. The class join also requires class_school_id to match, so a class appears only
        // next to its own school. NULL counts from the LEFT JOINs never pass their own test.
        // Example: school 5 with unread_num 3 and no classes gives one row with school_id 5 and
        // class_id NULL.
        db.execSQL("CREATE VIEW alert_view AS SELECT user.user_id as user_id, user.new_find as new_find, " +
                "user.association_ship as association_ship, school.unread_num as unread_num, " +
                "school.school_id as school_id, class.classzone_unread_num as classzone_unread_num, " +
                "class.class_id as class_id FROM user LEFT JOIN school ON school.school_user_id=user.user_id " +
                "LEFT JOIN class ON class.class_user_id=user.user_id AND class.class_school_id=school.school_id " +
                "WHERE user_id IN (SELECT current_user_id FROM status) AND (class.classzone_unread_num>0 OR " +
                "user.new_find>0 OR user.association_ship>0 OR school.unread_num>0);");
    }

    // ── Tables ────────────────────────────────────────────

    @Override
    public void createStatusTable(SQLiteDatabase db) {
        // Holds the state the views read; within this class, only current_user_id is used.
        // status_id is an ordinary unique key and not the rowid alias, because SQLite gives that
        // role only to a column declared exactly INTEGER PRIMARY KEY. The sizes in int(20),
        // tinyint(4) and VARCHAR(n) are not enforced by SQLite; they only determine type affinity.
        db.execSQL("CREATE TABLE status(status_id int(20) PRIMARY KEY UNIQUE NOT NULL,"
                + "current_user_id int(20)," + "current_school_id int(20),"
                + "is_latest_version tinyint(4)," + "current_version VARCHAR(20),"
                + "current_version_addr VARCHAR(256)," + "notice VARCHAR(256),"
                + "new_class_feed NVARCHAR," + "new_class_fc NVARCHAR,"
                + "new_tree_feed NVARCHAR," + "new_tree_fc NVARCHAR,"
                + "found tinyint(4)," + "faq tinyint(4)," + "around tinyint(4),"
                + "app_practice tinyint(4)," + "app_leave tinyint(4),"  + "new_class_record NVARCHAR," + "app_leave_str NVARCHAR," + " mission_msg NVARCHAR," + " app_exercises tinyint(4)," + "app_exercises_str NVARCHAR);");
    }

    @Override
    public void createUserTable(SQLiteDatabase db) {
        // user_status is the only column here with a default, so a row inserted without it gets 1.
        // new_find and association_ship feed the unread test in alert_view. help_url and faq_url
        // also have ALTERs, for databases from version 4 or earlier.
        db.execSQL("CREATE TABLE user(user_id int(20) PRIMARY KEY UNIQUE NOT NULL,"
                + "user_name VARCHAR(20)," + "user_nick VARCHAR(50)," + "user_password VARCHAR(100),"
                + "device_token VARCHAR(50)," + "user_sex tinyint(4)," + "verify VARCHAR(50),"
                + "first_login tinyint(4)," + "user_status tinyint(4) NOT NULL DEFAULT 1,"
                + "user_photo VARCHAR(255)," + "user_birthday DATE," + "find_url VARCHAR(255),"
                + "about_url VARCHAR(255)," + "intro_url VARCHAR(255)," + "help_url VARCHAR(255),"
                + "faq_url VARCHAR(255)," + "user_mail VARCHAR(30)," + "user_mobile VARCHAR(20),"
                + "user_constellation VARCHAR(10)," + "new_find tinyint(4),"
                + "association_ship tinyint(4)," + "is_current_user tinyint(4));");
    }

    @Override
    public void createSchoolTable(SQLiteDatabase db) {
        // school_user_id is mandatory and is what school_view, alert_view and user_delete_trigger
        // key on. The ON DELETE CASCADE clauses in this schema act only on a connection that has
        // SQLite foreign-key enforcement enabled; the triggers delete regardless of that setting.
        db.execSQL("CREATE TABLE school(school_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "school_user_id int(20) NOT NULL," + "school_name VARCHAR(20),"
                + "school_logo VARCHAR(256)," + "is_education_teacher tinyint(4),"
                + "school_url VARCHAR(256)," + "unread_num INT(10),"
                + "can_publish TINYINT(4)," + "contact_change TINYINT(4),"
                + "FOREIGN KEY(school_user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createClassTable(SQLiteDatabase db) {
        // class_user_id repeats the owner on each class so that class_view, classzone_view and
        // classalbum_view can filter without joining school. class_name and class_logo are NOT
        // NULL, so an insert that omits either one fails.
        db.execSQL("CREATE TABLE class(class_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "class_school_id int(20) NOT NULL,"
                + "class_user_id int(20) NOT NULL," + "is_kindergarten tinyint(4),"
                + "class_name VARCHAR(50) NOT NULL,"
                + "is_class_teacher tinyint(4)," + "class_black_board VARCHAR(1024),"
                + "class_logo VARCHAR(256) NOT NULL,"
                + "class_type VARCHAR(20)," + "class_album_num INT(20),"
                + "classzone_unread_num INT(10)," + "is_charger tinyint(4)," + "is_head INT(10),"
                + "grade VARCHAR(20),"
                + "FOREIGN KEY(class_school_id) REFERENCES school(school_id) on delete cascade);");
    }

    @Override
    public void createStudentTable(SQLiteDatabase db) {
        // student has no foreign keys. Its growbook and student_parent rows are cleaned up only by
        // student_delete_trigger, and user_delete_trigger removes students through
        // student_user_id.
        db.execSQL("CREATE TABLE student(student_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "student_school_id int(20)," + "student_user_id int(20),"
                + "student_attentioned VARCHAR(20)," + "student_logo VARCHAR(255),"
                + "student_sex tinyint(4)," + "student_recorded tinyint(4),"
                + "actived tinyint(4)," + "student_name VARCHAR(20));");
    }

    @Override
    public void createParentTable(SQLiteDatabase db) {
        // parent_user_id links the parent to a user; parent_view filters on it and
        // user_delete_trigger deletes by it.
        db.execSQL("CREATE TABLE parent(parent_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "parent_user_id int(20)," + "parent_type VARCHAR(20)," + "parent_name VARCHAR(20),"
                + "parent_telephone VARCHAR(20)," + "actived tinyint(4)," + "parent_logo VARCHAR(255));");
    }

    @Override
    public void createColleagueTable(SQLiteDatabase db) {
        // The composite key allows one colleague_id once per colleague_school_id. A colleague in
        // two schools takes two rows, and a second insert for the same pair violates the key.
        // SQLite accepts NULL in a non-INTEGER primary key column, so a row without
        // colleague_school_id is also accepted.
        db.execSQL("CREATE TABLE colleague(colleague_id int(20) NOT NULL,"
                + "colleague_user_id int(20) NOT NULL," + "colleague_logo VARCHAR(255),"
                + "colleague_school_id int(20)," + "colleague_duty VARCHAR(20),"
                + "colleague_telephone VARCHAR(20)," + "actived tinyint(4)," + "colleague_name VARCHAR(20),"
                + "PRIMARY KEY(colleague_id,colleague_school_id),"
                + "FOREIGN KEY(colleague_user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createClassZoneTable(SQLiteDatabase db) {
        // classzone_voice_id is matched against voice.voice_id in classzone_view, and favorites
        // and comments reference classzone_id. The coordinate column is spelled latidude, both
        // here and in addClassZoneLocationColumns, while unsend_classzone uses latitude. Code that
        // copies between the two tables must map the names.
        db.execSQL("CREATE TABLE classzone(classzone_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "classzone_class_id int(20) NOT NULL,"
                + "classzone_type VARCHAR(20)," + "classzone_area VARCHAR(20),"
                + "classzone_logo VARCHAR(255)," + "classzone_submiter_id VARCHAR(20),"
                + "classzone_submiter_sex tinyint(4)," + "classzone_submiter_name VARCHAR(20),"
                + "classzone_submiter_nick VARCHAR(20)," + "classzone_content VARCHAR(255),"
                + "classzone_time VARCHAR(20)," + "can_edit TINYINT(4)," + "classzone_time_str VARCHAR(20),"
                + "classzone_voice_id INT(20)," + "classzone_image VARCHAR(20)," + "position NVARCHAR,"
                + "longitude VARCHAR," + "latidude VARCHAR,"
                + "FOREIGN KEY(classzone_class_id) REFERENCES class(class_id) on delete cascade);");
    }

    @Override
    public void createClassAlbumTable(SQLiteDatabase db) {
        // Album rows are reached by class: classalbum_view filters on classalbum_class_id and
        // class_trigger_delete deletes by it.
        db.execSQL("CREATE TABLE classalbum(classalbum_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "classalbum_class_id int(20) NOT NULL," + "classalbum_user_id int(20),"
                + "classalbum_image_id int(20)," + "classalbum_comment VARCHAR(255),"
                + "classalbum_submiter_id int(20)," + "classalbum_submiter_name VARCHAR(20),"
                + "classalbum_submiter_nick VARCHAR(20)," + "classalbum_submiter_sex TINYINT(4),"
                + "classalbum_submiter_mobile VARCHAR(20)," + "classalbum_submiter_logo VARCHAR(255),"
                + "classalbum_submiter_title VARCHAR(20)," + "classalbum_can_edit tinyint(4),"
                + "classalbum_submit_time VARCHAR(20)," + "classalbum_time_str VARCHAR(20),"
                + "FOREIGN KEY(classalbum_class_id) REFERENCES class(class_id) on delete cascade);");
    }

    @Override
    public void createClassAppTable(SQLiteDatabase db) {
        // Only the NOT NULL classapp_class_id links an app row to anything; class_trigger_delete
        // deletes by that column.
        db.execSQL("CREATE TABLE classapp(classapp_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "classapp_class_id int(20) NOT NULL," + "classapp_logo VARCHAR(255),"
                + "classapp_url VARCHAR(255),"
                + "FOREIGN KEY(classapp_class_id) REFERENCES class(class_id) on delete cascade);");
    }

    @Override
    public void createGrowbookTable(SQLiteDatabase db) {
        // growbook_student_id is the key student_delete_trigger deletes by. growbook_user_id and
        // growbook_class_id are also NOT NULL, so each entry must name a user and a class. The
        // last five columns are repeated in addGrowbookColumns for databases from version 8 or
        // earlier.
        db.execSQL("CREATE TABLE growbook(growbook_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "growbook_user_id int(20) NOT NULL," + "growbook_student_id int(20) NOT NULL,"
                + "growbook_class_id int(20) NOT NULL," + "growbook_logo VARCHAR(255),"
                + "growbook_name VARCHAR(20)," + "growbook_sex tinyint(4)," + "growbook_mood tinyint(4),"
                + "growbook_stool tinyint(4)," + "growbook_temperature tinyint(4),"
                + "growbook_water tinyint(4)," + "growbook_nap VARCHAR(20)," + "growbook_comment VARCHAR(60),"
                + "growbook_date VARCHAR(255)," + "growbook_time VARCHAR(255)," + "growbook_str VARCHAR(255),"
                + "growbook_teacher_id INT(20)," + "growbook_deleted tinyint(4),"
                + "FOREIGN KEY(growbook_student_id) REFERENCES student(student_id) on delete cascade);");
    }

    @Override
    public void createSettingsTable(SQLiteDatabase db) {
        // AUTOINCREMENT stops the ids of deleted settings rows from being handed out again.
        // settings_user_id is not unique, so one user may own several rows.
        db.execSQL("CREATE TABLE settings(settings_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "settings_user_id int(20) NOT NULL,"
                + "is_only_wifi tinyint(4)," + "is_ear_mode tinyint(4),"
                + "is_save_data tinyint(4)," + "is_sound_remind tinyint(4),"
                + "is_vibrate_remind tinyint(4)," + "is_notification_icon tinyint(4),"
                + "is_dnd tinyint(4)," + "dnd_start_time time," + "dnd_end_time time,"
                + "FOREIGN KEY(settings_user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createNotificationTable(SQLiteDatabase db) {
        // notification_school_id, notification_from_id and notification_type are the three values
        // that notification_delete_trigger uses to find a notification's items. class_id, child_id
        // and mobile also arrive through addNotificationClassColumns for older databases.
        db.execSQL("CREATE TABLE notification(notification_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "notification_school_id int(20)," + "notification_name VARCHAR(50),"
                + "notification_sound VARCHAR(10)," + "notification_type INT(50),"
                + "notification_label VARCHAR(30)," + "notification_type_name VARCHAR(30),"
                + "notification_logo VARCHAR(255)," + "notification_from_id int(20),"
                + "notification_words VARCHAR(1024)," + "notification_time VARCHAR(50),"
                + "notification_time_str VARCHAR(50)," + "unread int(10),"
                + "class_id int(20)," + "child_id int(20)," + "mobile VARCHAR(50),"
                + "notification_voice_id int(20));");
    }

    @Override
    public void createNotifyItemTable(SQLiteDatabase db) {
        // notify_voice_id and notify_video_id are the join keys of notification_item_view. The
        // user_* columns, notify_picture_ids and notify_video_id each have ALTER helpers for
        // upgrades from older versions.
        db.execSQL("CREATE TABLE notify_item(notify_id INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "notify_school_id INT(20)," + "notify_from_type INT(20)," + "notify_from_id INT(20),"
                + "notify_from_logo VARCHAR(255)," + "notify_from_name VARCHAR(50),"
                + "notify_type_name VARCHAR(30)," + "notify_label VARCHAR(30)," + "notify_words VARCHAR(1024),"
                + "notify_voice_id int(20)," + "notify_video_id int(20)," + "notify_picture_ids VARCHAR(255),"
                + "notify_time VARCHAR(50)," + "notify_time_str VARCHAR(50)," + "user_id INT,"
                + "user_name VARCHAR(50)," + "user_head VARCHAR(255)," + "user_sex TINYINT(4),"
                + "user_mobile VARCHAR(50));");
    }

    @Override
    public void createContactTable(SQLiteDatabase db) {
        // The key pairs contact_id with contact_class_id, so one contact listed in two classes
        // takes two rows.
        db.execSQL("CREATE TABLE contact(contact_id INT(20)," + "contact_user_id INT(20) NOT NULL,"
                + "contact_class_id INT(20)," + "contact_school_id INT(20),"
                + "contact_name VARCHAR(20)," + "contact_mobile VARCHAR(20)," + "contact_type VARCHAR(20),"
                + "actived TINYINT(4)," + "contact_logo VARCHAR(255),"
                + "PRIMARY KEY(contact_id,contact_class_id),"
                + "FOREIGN KEY(contact_user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createPicturesTable(SQLiteDatabase db) {
        // picture_id is declared unique; the table has no foreign keys and is read unfiltered
        // through pictures_view.
        db.execSQL("CREATE TABLE pictures(picture_id INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "picture_middle_url VARCHAR(255)," + "picture_small_url VARCHAR(255),"
                + "picture_big_url VARCHAR(255)," + "picture_width INT(10),"
                + "picture_height INT(10)," + "picture_submit_time VARCHAR(20));");
    }

    @Override
    public void createVoiceTable(SQLiteDatabase db) {
        // voice_id is the column that classzone_view and notification_item_view (and
        // growtree_view) join on, so it must match the ids stored in those tables.
        db.execSQL("CREATE TABLE voice(voice_id INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "voice_second INT(10)," + "voice_url VARCHAR(255)," + "voice_time VARCHAR(20));");
    }

    @Override
    public void createClassStudentTable(SQLiteDatabase db) {
        // The UNIQUE pair rejects a second link between the same class and student. A student can
        // still belong to many classes, each link in its own row with its own autoincrement id.
        db.execSQL("CREATE TABLE class_student(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "class_id INT(20)," + "student_id INT(20), UNIQUE(class_id,student_id));");
    }

    @Override
    public void createStudentParentTable(SQLiteDatabase db) {
        // Same pattern as class_student: one row per parent and student pair, and a duplicate pair
        // violates the UNIQUE constraint.
        db.execSQL("CREATE TABLE student_parent(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "parent_id INT(20)," + "student_id INT(20), UNIQUE(parent_id,student_id));");
    }

    @Override
    public void createDeviceTable(SQLiteDatabase db) {
        // A unique int id plus one device_token; nothing else in this class reads or joins this
        // table.
        db.execSQL("CREATE TABLE device(id int(20) PRIMARY KEY UNIQUE NOT NULL,"
                + "device_token VARCHAR(50));");
    }

    @Override
    public void createUnsendClassZoneTable(SQLiteDatabase db) {
        // unsend_classzone_view filters on user_id. sending is declared VARCHAR(4) here but
        // tinyint(4) in unshared_picture and unsend_tree, so its stored type affinity differs
        // between these tables.
        db.execSQL("CREATE TABLE unsend_classzone(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20)," + "user_logo VARCHAR(256)," + "school_id INT(20),"
                + "class_id INT(20)," + "verify VARCHAR(255)," + "picture_count INT(20),"
                + "picture_name VARCHAR(256)," + "words VARCHAR(256)," + "time VARCHAR(20),"
                + "sending VARCHAR(4)," + "position NVARCHAR," + "longitude VARCHAR,"
                + "latitude VARCHAR," + "picture_path VARCHAR(400));");
    }

    @Override
    public void createUnsharedPictureTable(SQLiteDatabase db) {
        // class_id and student_id are VARCHAR(100) columns, unlike the integer ids elsewhere, so
        // values stored here keep text affinity.
        db.execSQL("CREATE TABLE unshared_picture(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20)," + "school_id INT(20)," + "class_id VARCHAR(100),"
                + "student_id VARCHAR(100)," + "send_to tinyint(4)," + "sync_album tinyint(4),"
                + "verify VARCHAR(255)," + "picture_count INT(20)," + "picture_name VARCHAR(256),"
                + "words VARCHAR(256)," + "time VARCHAR(20)," + "sending tinyint(4),"
                + "picture_path VARCHAR(400));");
    }

    @Override
    public void createFunctionsTypeTable(SQLiteDatabase db) {
        // functionstype and subfunctionstype have the same three-column shape and are created
        // together in the 4-to-5 step.
        db.execSQL("CREATE TABLE functionstype(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "function INT(20)," + "name VARCHAR(20));");
    }

    @Override
    public void createSubfunctionsTypeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE subfunctionstype(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "function INT(20)," + "name VARCHAR(20));");
    }

    @Override
    public void createFavoritesTable(SQLiteDatabase db) {
        // feed_id references classzone_id. class_trigger_delete deletes classzone rows but does
        // not itself touch favorites.
        db.execSQL("CREATE TABLE favorites(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feed_id INT(20)," + "uid INT(20)," + "head VARCHAR(256),"
                + "FOREIGN KEY(feed_id) REFERENCES classzone(classzone_id) on delete cascade);");
    }

    @Override
    public void createCommentsTable(SQLiteDatabase db) {
        // Same feed_id reference to classzone as favorites; each comment row keeps its own
        // comment_id next to the autoincrement id.
        db.execSQL("CREATE TABLE comments(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feed_id INT(20)," + "comment_id INT(20)," + "content VARCHAR(256),"
                + "to_user VARCHAR(256)," + "ctime VARCHAR(20)," + "uid INT(20),"
                + "name VARCHAR(256)," + "head VARCHAR(256),"
                + "FOREIGN KEY(feed_id) REFERENCES classzone(classzone_id) on delete cascade);");
    }

    @Override
    public void createAppBoxTable(SQLiteDatabase db) {
        // app_box rows belong to a school through school_id, declared with ON DELETE CASCADE.
        db.execSQL("CREATE TABLE app_box(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "school_id INT(20)," + "app_id INT(20)," + "name VARCHAR(256),"
                + "icon VARCHAR(256)," + "url VARCHAR(256),"
                + "FOREIGN KEY(school_id) REFERENCES school(school_id) on delete cascade);");
    }

    /**
     * SQLite does not accept an identifier made only of digits without quotes, so the table name
     * is written with escaped double quotes.
     */
    @Override
    public void createApplicationBoxTable(SQLiteDatabase db) {
        // Named by the code ApplicationBoxDao and EdugateDataReader pass to DateFormatter.getUri.
        db.execSQL("CREATE TABLE \"1000\"(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "schoolId_childId INT(20)," + "app_id INT(20)," + "app_name VARCHAR(256),"
                + "app_icon VARCHAR(256)," + "app_url VARCHAR(256));");
    }

    @Override
    public void createSentNoticeTable(SQLiteDatabase db) {
        // The columns created here already include all those that addSentNoticeColumns adds. For
        // that reason the 25-to-26 step runs that helper only on databases that had the table
        // before this create method.
        db.execSQL("CREATE TABLE sent_notice(notice_id INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "user_id INT(20)," + "words VARCHAR(256)," + "type INT(20)," + "school_id INT(20),"
                + "classes NVARCHAR," + "groups NVARCHAR," + "sent_num INT(20)," + "read_num INT(20),"
                + "created_time VARCHAR(256)," + "original_time VARCHAR(256)," + "voice_id INT(20),"
                + "picture_ids VARCHAR(256)," + "video_id INT(20)," + "send_state INT(20),"
                + "scheduled_time INT(20)," + "canceled INT(20)," + "is_sent INT(20),"
                + "send_sms INT(20)," + "FOREIGN KEY(user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createSentNoticeDetailTable(SQLiteDatabase db) {
        // Has the content and counter columns of sent_notice plus time_to_send, but no user_id,
        // type or school_id, and no foreign key.
        db.execSQL("CREATE TABLE sent_notice_datail(id INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "words VARCHAR(256)," + "voice_id INT(20)," + "picture_ids VARCHAR(256),"
                + "video_id INT(20)," + "classes NVARCHAR," + "groups NVARCHAR," + "sent_num INT(20),"
                + "read_num INT(20)," + "canceled INT(20)," + "is_sent INT(20)," + "time_to_send INT(20));");
    }

    @Override
    public void createTeacherInfoTable(SQLiteDatabase db) {
        // Keyed by uid; schools is an NVARCHAR column, and SQLite gives it text affinity.
        db.execSQL("CREATE TABLE teacher_info(uid INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "name VARCHAR(256)," + "head VARCHAR(256)," + "schools NVARCHAR);");
    }

    @Override
    public void createParentInfoTable(SQLiteDatabase db) {
        // Same shape as teacher_info, with children in place of schools.
        db.execSQL("CREATE TABLE parent_info(uid INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "name VARCHAR(256)," + "head VARCHAR(256)," + "children NVARCHAR);");
    }

    @Override
    public void createUnsendExercisesTable(SQLiteDatabase db) {
        // _id is the autoincrement rowid, while id is a separate, non-unique integer column, so
        // several rows may share one id value.
        db.execSQL("CREATE TABLE unsend_exercises(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "id INT(20)," + "user_id INT(20)," + "etype INT(20)," + "status INT(20),"
                + "enums INT(20)," + "sms INT(20)," + "school_id INT(20)," + "words NVARCHAR(1024),"
                + "voice_path NVARCHAR(256)," + "voice_second INT(20)," + "picture_path NVARCHAR(1024),"
                + "course_name NVARCHAR(256)," + "create_time NVARCHAR(256)," + "class_ids NVARCHAR(256),"
                + "reply_close NVARCHAR(256)," + "reply_close_ctime NVARCHAR(100),"
                + "answer_words NVARCHAR(1024)," + "answer_voice_time INT(20),"
                + "answer_voice_path NVARCHAR(256)," + "answer_pic_seqs NVARCHAR(256),"
                + "voice_id INT(20)," + "picture_ids NVARCHAR(256)," + "answer_voice_id INT(20),"
                + "answer_picture_ids NVARCHAR(256));");
    }

    @Override
    public void createSentExercisesTable(SQLiteDatabase db) {
        // Here id itself is the unique key, unlike in unsend_exercises. The length 100000 declared
        // for classes_data is not enforced.
        db.execSQL("CREATE TABLE sent_exercises(id INT(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "uid INT(20)," + "school_id INT(20)," + "course INT(20)," + "ctime VARCHAR(100),"
                + "mtime VARCHAR(100)," + "eid INT(20)," + "enums INT(20)," + "etype INT(20),"
                + "unread INT(20)," + "sms INT(20)," + "reply_close NVARCHAR(256),"
                + "reply_close_ctime NVARCHAR(100)," + "class_ids NVARCHAR(256)," + "publish_num INT(20),"
                + "reply_num INT(20)," + "marking_num INT(20)," + "read_num INT(20)," + "status INT(20),"
                + "words NVARCHAR(1024)," + "voice_id INT(20)," + "picture_ids NVARCHAR(256),"
                + "course_name NVARCHAR(256)," + "answer_words NVARCHAR(1024)," + "answer_voice_id INT(20),"
                + "answer_picture_ids NVARCHAR(256)," + "classes_data NVARCHAR(100000));");
    }

    @Override
    public void createUnsentNoticeTable(SQLiteDatabase db) {
        // The foreign key on user_id has no ON DELETE action and user_delete_trigger does not
        // clear this table. With enforcement on, deleting a user who still has unsent_notice rows
        // is therefore refused.
        db.execSQL("CREATE TABLE unsent_notice(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20)," + "words VARCHAR(256)," + "type INT(20)," + "school_id INT(20),"
                + "classes NVARCHAR," + "groups NVARCHAR," + "sent_num INT(20)," + "created_time VARCHAR(256),"
                + "voice_path NVARCHAR," + "voice_second INT(20)," + "picture_path NVARCHAR,"
                + "video_path NVARCHAR," + "video_second INT(20)," + "video_cover_path NVARCHAR,"
                + "send_state INT(20)," + "scheduled_time INT(20)," + "send_sms INT(20)," + "voice_id INT(20),"
                + "picture_ids VARCHAR(256)," + "video_id INT(20),"
                + "FOREIGN KEY(user_id) REFERENCES user(user_id));");
    }

    @Override
    public void createChatGroupTable(SQLiteDatabase db) {
        // No uniqueness is declared beyond the autoincrement id, so the same group_id may be
        // stored for several users or schools, or more than once.
        db.execSQL("CREATE TABLE chat_group(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20) NOT NULL," + "school_id INT(20) NOT NULL,"
                + "group_id INT(20) NOT NULL,"
                + "group_name VARCHAR(255)," + "group_logo VARCHAR(256)," + "mute TINYINT(4),"
                + "in_group TINYINT(4)," + "FOREIGN KEY(user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createGroupMemberTable(SQLiteDatabase db) {
        // Member rows are not linked to chat_group by any constraint; only user_id is tied to
        // user.
        db.execSQL("CREATE TABLE group_member(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20) NOT NULL," + "school_id INT(20) NOT NULL,"
                + "group_id INT(20) NOT NULL,"
                + "member_id INT(20)," + "member_name VARCHAR(255),"
                + "mobile VARCHAR(255),"
                + "member_head VARCHAR(255)," + "letter VARCHAR(255)," + "title VARCHAR(255),"
                + "actived TINYINT(4)," + "FOREIGN KEY(user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createNoticeGroupTable(SQLiteDatabase db) {
        // Cascades from school instead of user, even though user_id is NOT NULL here.
        db.execSQL("CREATE TABLE notice_group(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20) NOT NULL," + "group_id INT(20) NOT NULL," + "school_id INT(20),"
                + "group_name VARCHAR(256)," + "group_logo VARCHAR(256)," + "group_orgid INT(20),"
                + "group_num INT(20)," + "group_logourl VARCHAR(256)," + "group_can_notice TINYINT(4),"
                + "group_members VARCHAR(256),"
                + "FOREIGN KEY(school_id) REFERENCES school(school_id) on delete cascade);");
    }

    @Override
    public void createNoticeGroupMembersTable(SQLiteDatabase db) {
        // actived is part of the created table, so addNoticeGroupMembersActivedColumn may only run
        // on tables created before version 14.
        db.execSQL("CREATE TABLE notice_group_members(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20) NOT NULL," + "group_id INT(20) NOT NULL," + "school_id INT(20),"
                + "member_id INT(20)," + "member_name VARCHAR(256)," + "member_head VARCHAR(256),"
                + "member_sex TINYINT(4)," + "member_mobile VARCHAR(255)," + "member_label VARCHAR(256),"
                + "actived TINYINT(4)," + "FOREIGN KEY(school_id) REFERENCES school(school_id) on delete cascade);");
    }

    @Override
    public void createDiscoveryTable(SQLiteDatabase db) {
        // UNIQUE(school_id,type,name) allows one entry per school, type and name; a second insert
        // of the same triple violates the constraint.
        db.execSQL("CREATE TABLE discovery(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "school_id INT(20)," + "type INT(20)," + "name VARCHAR(256)," + "icon VARCHAR(256),"
                + "url VARCHAR(256)," + "section INT(20),"
                + "UNIQUE(school_id,type,name), FOREIGN KEY(school_id) REFERENCES school(school_id)"
                + " on delete cascade);");
    }

    @Override
    public void createPracticeHistoryTable(SQLiteDatabase db) {
        // UNIQUE(pratice_id,type) rejects a second row for the same practice and type, so the same
        // pratice_id may appear once per type value.
        db.execSQL("CREATE TABLE practice_history(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "pratice_id INT(20)," + "school_id INT(20)," + "uid INT(20)," + "ctime VARCHAR(256),"
                + "publish_num INT(20)," + "fav INT(20)," + "ptype INT(20)," + "course_id INT(20),"
                + "course_name VARCHAR(255)," + "words VARCHAR(1024)," + "uname VARCHAR(255),"
                + "voice_ids VARCHAR(255)," + "picture_ids VARCHAR(255)," + "classes VARCHAR(1024),"
                + "type INT(20)," + "child_id INT(20)," + "class_id INT(20)," + "UNIQUE(pratice_id,type), FOREIGN KEY(school_id) REFERENCES school(school_id)"
                + " on delete cascade);");
    }

    @Override
    public void createTeacherLeaveTable(SQLiteDatabase db) {
        // dk_date is declared LONG, which SQLite maps to NUMERIC affinity. The UNIQUE pair allows
        // one row per school per date value.
        db.execSQL("CREATE TABLE teacher_leave(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "school_id INT(20)," + "dk_date LONG," + "start_time_hi VARCHAR(255),"
                + "start_time_region VARCHAR(255)," + "end_time_hi VARCHAR(255),"
                + "end_time_region VARCHAR(255)," + "ym VARCHAR(255),"
                + "UNIQUE(school_id,dk_date), FOREIGN KEY(school_id) REFERENCES school(school_id)"
                + " on delete cascade);");
    }

    @Override
    public void createClassLeaveTable(SQLiteDatabase db) {
        // One row per school, class and leave_date; leave_date is a text column, so two spellings
        // of the same day count as different keys.
        db.execSQL("CREATE TABLE class_leave(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "school_id INT(20)," + "class_id INT(20)," + "leave_date VARCHAR(255),"
                + "absence INT(20)," + "leave INT(20)," + "attendance INT(20),"
                + "UNIQUE(school_id,class_id,leave_date), FOREIGN KEY(school_id) REFERENCES school(school_id)"
                + " on delete cascade);");
    }

    @Override
    public void createStudentLeaveTable(SQLiteDatabase db) {
        // Extends the class_leave key with student_id, so each student has at most one row per
        // class and date.
        db.execSQL("CREATE TABLE student_leave(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "school_id INT(20)," + "class_id INT(20)," + "leave_date VARCHAR(255),"
                + "student_id INT(20)," + "student_name VARCHAR(255)," + "status INT(20),"
                + "reason VARCHAR(255)," + "students_leave_date VARCHAR(255)," + "ctime INT(20),"
                + "UNIQUE(school_id,class_id,leave_date,student_id), FOREIGN KEY(school_id) REFERENCES school(school_id)"
                + " on delete cascade);");
    }

    @Override
    public void createUserCoinTable(SQLiteDatabase db) {
        // coin_id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. An insert
        // without coin_id gets one more than the largest coin_id currently present.
        db.execSQL("CREATE TABLE user_coin(coin_id INTEGER PRIMARY KEY,"
                + "user_id INT(20)," + "title VARCHAR(255)," + "ctime VARCHAR(255)," + "num INT(20),"
                + "total_coin INTEGER," + "earn_url VARCHAR(255)," + "exchange_url VARCHAR(255),"
                + "FOREIGN KEY(user_id) REFERENCES user(user_id) on delete cascade);");
    }

    @Override
    public void createVideoTable(SQLiteDatabase db) {
        // Keyed by autoincrement _id; video_id is an ordinary column, and notification_item_view
        // joins on it.
        db.execSQL("CREATE TABLE video(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "video_id INT(20)," + "video_second INT(10)," + "video_url VARCHAR(255),"
                + "video_path VARCHAR(255)," + "video_time VARCHAR(20)," + "video_size INT(10),"
                + "cover_width INT(10)," + "cover_height INT(10)," + "cover_url VARCHAR(255),"
                + "cover_path VARCHAR(255));");
    }

    // ── Child, tree house, exercise and tag tables ────────

    @Override
    public void createChildTable(SQLiteDatabase db) {
        // child has no foreign keys and is not removed by any trigger in this class.
        db.execSQL("CREATE TABLE child(child_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "child_user_id int(20)," + "child_name VARCHAR(20)," + "child_nick VARCHAR(50),"
                + "child_birthday VARCHAR(20)," + "child_sex tinyint(4)," + "child_logo VARCHAR(255),"
                + "child_mobile VARCHAR(20)," + "child_height VARCHAR(20)," + "child_weight VARCHAR(20),"
                + "child_constellation VARCHAR(10)," + "child_tree_album_count INT(20),"
                + "child_unread_notification INT(10)," + "child_parent_type VARCHAR(20));");
    }

    @Override
    public void createChildClassTable(SQLiteDatabase db) {
        // Links children to classes; child_class_view joins class on class_id and filters by the
        // class's owner.
        db.execSQL("CREATE TABLE child_class(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "child_id INT(20)," + "class_id INT(20), UNIQUE(child_id,class_id));");
    }

    @Override
    public void createGrowTreeTable(SQLiteDatabase db) {
        // growtree_voice_id is the column growtree_view matches against voice.voice_id.
        db.execSQL("CREATE TABLE growtree(growtree_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "growtree_child_id int(20)," + "growtree_submiter_id int(20),"
                + "growtree_submiter_name VARCHAR(20)," + "growtree_submiter_logo VARCHAR(255),"
                + "growtree_submiter_relation VARCHAR(20)," + "growtree_submiter_time VARCHAR(20),"
                + "growtree_time_ago VARCHAR(20)," + "growtree_mark VARCHAR(255),"
                + "growtree_comment VARCHAR(1024)," + "growtree_image_id VARCHAR(255),"
                + "growtree_voice_id INT(20)," + "growtree_can_edit TINYINT(4)," + "position NVARCHAR,"
                + "longitude VARCHAR," + "latitude VARCHAR);");
    }

    @Override
    public void createTreeHouseFavoritesTable(SQLiteDatabase db) {
        // Same columns as favorites but without the foreign key to classzone, so nothing here
        // removes these rows when a feed goes.
        db.execSQL("CREATE TABLE tree_house_favorites(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feed_id INT(20)," + "uid INT(20)," + "head VARCHAR(256));");
    }

    @Override
    public void createTreeHouseCommentsTable(SQLiteDatabase db) {
        // Mirrors comments without its foreign key; content is declared with a longer
        // VARCHAR(1024).
        db.execSQL("CREATE TABLE tree_house_comments(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feed_id INT(20)," + "comment_id INT(20)," + "content VARCHAR(1024),"
                + "to_user VARCHAR(256)," + "ctime VARCHAR(256)," + "uid INT(20)," + "name VARCHAR(256),"
                + "head VARCHAR(256));");
    }

    @Override
    public void createUnsendTreeTable(SQLiteDatabase db) {
        // unsend_tree_view filters by user_id. child_id and forward take the place of
        // unsend_classzone's school_id and class_id.
        db.execSQL("CREATE TABLE unsend_tree(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_id INT(20)," + "user_logo VARCHAR(256)," + "child_id INT(20),"
                + "forward INT(20)," + "verify VARCHAR(255)," + "picture_count INT(20),"
                + "picture_name VARCHAR(256)," + "words VARCHAR(256)," + "time VARCHAR(20),"
                + "sending tinyint(4)," + "position NVARCHAR," + "longitude VARCHAR,"
                + "latitude VARCHAR," + "picture_path VARCHAR(400));");
    }

    /**
     * eid is a plain column next to the autoincrement id, so uniqueness per exercise is not
     * enforced here.
     */
    @Override
    public void createExercisesTable(SQLiteDatabase db) {
        // question_pics_id holds a comma list of picture ids.
        db.execSQL("CREATE TABLE exercises(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "eid INT(20)," + "school_id INT(20)," + "child_id INT(20)," + "class_id INT(20),"
                + "date_time VARCHAR(100)," + "course INT(20)," + "course_name NVARCHAR(256),"
                + "s_answer NVARCHAR(1024)," + "mark_detail NVARCHAR(1024)," + "unread_t INT(20),"
                + "unread_s INT(20)," + "status INT(20)," + "ctime VARCHAR(100)," + "mtime VARCHAR(100),"
                + "s_answer_time VARCHAR(100)," + "enums INT(20)," + "etype INT(20),"
                + "reply_close INT(20)," + "reply_close_ctime VARCHAR(100),"
                + "question_words NVARCHAR(1024)," + "question_voice_id INT(20),"
                + "question_pics_id NVARCHAR(256)," + "is_new TINYINT(4)," + "teacher_id INT(20),"
                + "teacher_name VARCHAR(256)," + "teacher_avatar VARCHAR(256),"
                + "answer_changed TINYINT(4));");
    }

    @Override
    public void createSubTagTable(SQLiteDatabase db) {
        // tag_id refers to tag.id only by convention; no foreign key is declared.
        db.execSQL("CREATE TABLE subtag(id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "tag_id INT(20)," + "name VARCHAR(256)," + "need_picture TINYINT(4),"
                + "need_voice TINYINT(4)," + "need_words TINYINT(4));");
    }

    @Override
    public void createTagTable(SQLiteDatabase db) {
        // The names of the tags the subtag rows belong to (subtag.tag_id).
        db.execSQL("CREATE TABLE tag(id int(20) NOT NULL PRIMARY KEY UNIQUE," + "name VARCHAR(256));");
    }

    @Override
    public void createTreeAlbumTable(SQLiteDatabase db) {
        // Carries no foreign key and no owner column, so treealbum_view can only return all rows.
        db.execSQL("CREATE TABLE treealbum(treealbum_id int(20) NOT NULL PRIMARY KEY UNIQUE,"
                + "treealbum_child_id int(20)," + "treealbum_image_id int(20),"
                + "treealbum_comment VARCHAR(255)," + "treealbum_mark VARCHAR(255),"
                + "treealbum_submiter_id int(20)," + "treealbum_submiter_name VARCHAR(20),"
                + "treealbum_submiter_nick VARCHAR(20)," + "treealbum_submiter_sex TINYINT(4),"
                + "treealbum_submiter_mobile VARCHAR(20)," + "treealbum_submiter_logo VARCHAR(255),"
                + "treealbum_submiter_title VARCHAR(20)," + "treealbum_can_edit tinyint(4),"
                + "treealbum_submiter_time VARCHAR(20)," + "treealbum_time_str VARCHAR(20));");
    }

    @Override
    public void createChildView(SQLiteDatabase db) {
        // No current-user filter; every child is returned.
        db.execSQL("CREATE VIEW child_view AS SELECT * FROM child;");
    }

    @Override
    public void createChildClassView(SQLiteDatabase db) {
        // One row per child and class of the current user, with the class's school beside it.
        db.execSQL("CREATE VIEW child_class_view AS SELECT child_class.child_id as child_id, class.*, "
                + "school.school_id as school_id, school.school_name as school_name, "
                + "school.school_logo as school_logo FROM child_class "
                + "JOIN class ON class.class_id=child_class.class_id "
                + "LEFT JOIN school ON school.school_id=class.class_school_id "
                + "WHERE class_user_id IN (SELECT current_user_id FROM status);");
    }

    @Override
    public void createGrowTreeView(SQLiteDatabase db) {
        // The LEFT JOIN keeps entries with no voice row; their voice columns are NULL.
        db.execSQL("CREATE VIEW growtree_view AS SELECT * FROM growtree LEFT JOIN voice "
                + "ON voice.voice_id=growtree.growtree_voice_id;");
    }

    @Override
    public void createUnsendTreeView(SQLiteDatabase db) {
        // Filters on the same user_id column as unsend_classzone_view.
        db.execSQL("CREATE VIEW unsend_tree_view AS SELECT * FROM unsend_tree "
                + "WHERE user_id IN (SELECT current_user_id FROM status);");
    }

    @Override
    public void createTreeAlbumView(SQLiteDatabase db) {
        // Unfiltered, like child_view.
        db.execSQL("CREATE VIEW treealbum_view AS SELECT * FROM treealbum;");
    }

    // ── Column additions ──────────────────────────────────

    private void addSentNoticeColumns(SQLiteDatabase db) {
        // Each ALTER adds one column to an existing sent_notice; old rows get NULL in it. If the
        // table already has any of these columns, the matching ALTER throws and the ones before it
        // stay applied unless the surrounding code rolls back.
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN video_id INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN send_state INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN scheduled_time INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN read_num INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN canceled INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN is_sent INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN send_sms INT(20);");
        db.execSQL("ALTER TABLE sent_notice ADD COLUMN original_time VARCHAR(256);");
    }

    private void addNotifyItemVideoIdColumn(SQLiteDatabase db) {
        // Runs without a guard in the 25-to-26 step because notify_item is never created by
        // upgrade, so every older database still lacks this column.
        db.execSQL("ALTER TABLE notify_item ADD COLUMN notify_video_id INT(20);");
    }

    private void addClassHeadColumn(SQLiteDatabase db) {
        // Guarded in upgrade because createClassTable already includes is_head; for databases
        // older than 25, the 24-to-25 step rebuilds class with it.
        db.execSQL("ALTER TABLE class ADD COLUMN is_head INT(10);");
    }

    private void addNoticeGroupMembersActivedColumn(SQLiteDatabase db) {
        // Guarded in upgrade: notice_group_members tables created by the 13-to-14 step already
        // have actived.
        db.execSQL("ALTER TABLE notice_group_members ADD COLUMN actived TINYINT(4);");
    }

    private void addStatusExercisesColumns(SQLiteDatabase db) {
        // Both columns are also in createStatusTable, so this helper is used only on status tables
        // from version 26 or earlier.
        db.execSQL("ALTER TABLE status ADD COLUMN app_exercises TINYINT(4);");
        db.execSQL("ALTER TABLE status ADD COLUMN app_exercises_str NVARCHAR;");
    }

    private void addChatGroupInGroupColumn(SQLiteDatabase db) {
        // The created chat_group already has in_group, hence the oldVersion >= 5 guard where this
        // is called.
        db.execSQL("ALTER TABLE chat_group ADD COLUMN in_group TINYINT(4)");
    }

    private void addStatusAppLeaveStrColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE status ADD COLUMN app_leave_str NVARCHAR;");
    }

    private void addNotificationClassColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE notification ADD COLUMN class_id INT(20);");
        db.execSQL("ALTER TABLE notification ADD COLUMN child_id INT(20);");
        db.execSQL("ALTER TABLE notification ADD COLUMN mobile VARCHAR(50);");
    }

    private void addStatusAroundColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE status ADD COLUMN around TINYINT(4);");
        db.execSQL("ALTER TABLE status ADD COLUMN app_practice TINYINT(4);");
        db.execSQL("ALTER TABLE status ADD COLUMN app_leave TINYINT(4);");
    }

    private void addUnsendClassZoneLocationColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE unsend_classzone ADD COLUMN position NVARCHAR;");
        db.execSQL("ALTER TABLE unsend_classzone ADD COLUMN longitude VARCHAR;");
        db.execSQL("ALTER TABLE unsend_classzone ADD COLUMN latitude VARCHAR;");
    }

    private void addGrowbookColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE growbook ADD COLUMN growbook_date VARCHAR(255);");
        db.execSQL("ALTER TABLE growbook ADD COLUMN growbook_time VARCHAR(255);");
        db.execSQL("ALTER TABLE growbook ADD COLUMN growbook_str VARCHAR(255);");
        db.execSQL("ALTER TABLE growbook ADD COLUMN growbook_teacher_id INT(20);");
        db.execSQL("ALTER TABLE growbook ADD COLUMN growbook_deleted tinyint(4);");
    }

    private void addClassChargerColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE class ADD COLUMN is_charger TINYINT(4);");
    }

    private void addStatusFaqColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE status ADD COLUMN faq TINYINT(4);");
        db.execSQL("ALTER TABLE status ADD COLUMN new_class_record NVARCHAR;");
    }

    private void addNotifyItemUserColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE notify_item ADD COLUMN user_id INT;");
        db.execSQL("ALTER TABLE notify_item ADD COLUMN user_name VARCHAR(50);");
        db.execSQL("ALTER TABLE notify_item ADD COLUMN user_head VARCHAR(255);");
        db.execSQL("ALTER TABLE notify_item ADD COLUMN user_sex TINYINT(4);");
        db.execSQL("ALTER TABLE notify_item ADD COLUMN user_mobile VARCHAR(50);");
    }

    private void addStudentActivedColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE student ADD COLUMN actived TINYINT(4);");
    }

    private void addColleagueActivedColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE colleague ADD COLUMN actived TINYINT(4);");
    }

    private void addParentActivedColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE parent ADD COLUMN actived TINYINT(4);");
    }

    private void addUserHelpUrlColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE user ADD COLUMN help_url VARCHAR(255);");
        db.execSQL("ALTER TABLE user ADD COLUMN faq_url VARCHAR(255);");
    }

    private void addClassZoneLocationColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE classzone ADD COLUMN position NVARCHAR;");
        db.execSQL("ALTER TABLE classzone ADD COLUMN longitude VARCHAR;");
        // The column name latidude matches createClassZoneTable, so fresh and upgraded classzone
        // tables end up with the same columns.
        db.execSQL("ALTER TABLE classzone ADD COLUMN latidude VARCHAR;");
    }

    private void addStatusNoticeColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE status ADD COLUMN notice NVARCHAR;");
        db.execSQL("ALTER TABLE status ADD COLUMN new_class_feed NVARCHAR;");
        db.execSQL("ALTER TABLE status ADD COLUMN new_class_fc NVARCHAR;");
        db.execSQL("ALTER TABLE status ADD COLUMN new_tree_feed NVARCHAR;");
        db.execSQL("ALTER TABLE status ADD COLUMN new_tree_fc NVARCHAR;");
        db.execSQL("ALTER TABLE status ADD COLUMN found TINYINT(4);");
    }

    private void addNotifyPictureIdsColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE notify_item ADD COLUMN notify_picture_ids VARCHAR(255);");
    }

    private void addSettingsEarModeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE settings ADD COLUMN is_ear_mode tinyint(4);");
    }

    // ── Recreations ───────────────────────────────────────

    private void recreateSchoolTable(SQLiteDatabase db) {
        // DROP TABLE discards every school row, and the recreated table starts empty. The drop
        // also removes school_delete_trigger, which the call after the create restores.
        db.execSQL("drop table school;");
        createSchoolTable(db);
        createSchoolDeleteTrigger(db);
    }

    private void recreateClassTable(SQLiteDatabase db) {
        // Same as the school rebuild: the class rows and class_trigger_delete are lost with the
        // drop, and createClassDeleteTrigger puts the trigger back.
        db.execSQL("drop table class;");
        createClassTable(db);
        createClassDeleteTrigger(db);
    }

    private void recreateColleagueTable(SQLiteDatabase db) {
        // No trigger is defined on colleague, so only the table is rebuilt; colleague_view is not
        // dropped here.
        db.execSQL("drop table colleague;");
        createColleagueTable(db);
    }

    private void recreateClassZoneTable(SQLiteDatabase db) {
        db.execSQL("drop table classzone;");
        createClassZoneTable(db);
    }

    private void recreateClassAlbumTable(SQLiteDatabase db) {
        db.execSQL("drop table classalbum;");
        createClassAlbumTable(db);
    }

    private void recreateClassAppTable(SQLiteDatabase db) {
        db.execSQL("drop table classapp;");
        createClassAppTable(db);
    }

    private void recreateGrowbookTable(SQLiteDatabase db) {
        db.execSQL("drop table growbook;");
        createGrowbookTable(db);
    }

    private void recreateSettingsTable(SQLiteDatabase db) {
        db.execSQL("drop table settings;");
        createSettingsTable(db);
    }

    private void recreateContactTable(SQLiteDatabase db) {
        db.execSQL("drop table contact;");
        createContactTable(db);
    }

    /**
     * Used once, in the 23-to-24 step; mission_msg is also in createStatusTable for new installs.
     */
    private void addStatusMissionMsgColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE status ADD COLUMN mission_msg NVARCHAR");
    }

    private void recreateClassStudentTable(SQLiteDatabase db) {
        // Dropping and recreating class_student discards every class membership link.
        db.execSQL("drop table class_student;");
        createClassStudentTable(db);
    }

    private void recreateStudentParentTable(SQLiteDatabase db) {
        db.execSQL("drop table student_parent;");
        createStudentParentTable(db);
    }

    private void recreateNotificationItemView(SQLiteDatabase db) {
        // IF EXISTS lets this run whether or not the view is present, unlike the plain drop view
        // calls in the table-and-view helpers.
        db.execSQL("DROP VIEW IF EXISTS notification_item_view;");
        createNotificationItemView(db);
    }

    private void recreateParentView(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS parent_view;");
        createParentView(db);
    }

    private void recreateColleagueTableAndView(SQLiteDatabase db) {
        // Drops the view before its table and rebuilds the table before the view, so the view is
        // recreated over the new table. Both drops throw if the object is missing.
        db.execSQL("drop view colleague_view;");
        db.execSQL("drop table colleague;");
        createColleagueTable(db);
        createColleagueView(db);
    }

    private void recreateContactTableAndView(SQLiteDatabase db) {
        // Same order as recreateColleagueTableAndView, which empties contact as well.
        db.execSQL("drop view contact_view;");
        db.execSQL("drop table contact;");
        createContactTable(db);
        createContactView(db);
    }

    // ── Upgrade ───────────────────────────────────────────

    // Each block applies the schema changes of one version step between oldVersion and newVersion.
    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This branch and the next are exclusive. The notification trigger is rebuilt only for an
        // upgrade from exactly 1 to exactly 2, and the next branch runs when the upgrade starts at
        // 3 or below and ends above 3.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL("DROP TRIGGER notification_delete_trigger");
            db.execSQL("CREATE TRIGGER notification_delete_trigger BEFORE DELETE ON notification " +
                    "FOR EACH ROW BEGIN DELETE FROM notify_item WHERE notify_school_id = old" +
                    ".notification_school_id AND notify_from_id = old.notification_from_id AND notify_from_type= old" +
                    ".notification_type;END");
        } else if (oldVersion <= 3 && newVersion > 3) {
            // Each trigger is dropped and recreated with the same text that createTriggers uses;
            // DROP TRIGGER without IF EXISTS throws if the trigger is absent.
            db.execSQL("DROP TRIGGER user_delete_trigger");
            db.execSQL(
                    "CREATE TRIGGER user_delete_trigger BEFORE DELETE ON user FOR EACH ROW BEGIN " +
                            "DELETE FROM notification;" + "DELETE FROM school WHERE school_user_id = old.user_id;" +
                            "DELETE FROM colleague WHERE colleague_user_id = old.user_id;" +
                            "DELETE FROM settings WHERE settings_user_id = old.user_id;" +
                            "DELETE FROM student WHERE student_user_id = old.user_id;" +
                            "DELETE FROM parent WHERE parent_user_id = old.user_id;" + "END");
            db.execSQL("DROP TRIGGER class_trigger_delete");
            db.execSQL("CREATE TRIGGER class_trigger_delete BEFORE DELETE ON class FOR EACH ROW BEGIN " +
                    "DELETE FROM class_student WHERE class_id = old.class_id;" +
                    "DELETE FROM classzone WHERE classzone_class_id = old.class_id;" +
                    "DELETE FROM classalbum WHERE classalbum_class_id = old.class_id;" +
                    "DELETE FROM classapp WHERE classapp_class_id = old.class_id;" + "END");
            db.execSQL("DROP TRIGGER student_delete_trigger");
            db.execSQL("CREATE TRIGGER student_delete_trigger BEFORE DELETE ON student FOR EACH ROW BEGIN " +
                    "DELETE FROM student_parent WHERE student_id = old.student_id;" +
                    "DELETE FROM growbook WHERE growbook_student_id = old.student_id;" + "END");
            // Adds the column that the later colleague primary key uses; the 11-to-12 step
            // rebuilds colleague anyway.
            db.execSQL("ALTER TABLE colleague ADD COLUMN colleague_school_id INT(20);");
        }
        // Each later block runs when the range from oldVersion to newVersion crosses its step.
        // Example: upgrading from 20 to 29 runs the 21, 22, 24, 25, 26, 27 and 29 blocks in order;
        // steps such as 13, 15, 16, 23 and 28 have no block and change nothing.
        if (oldVersion <= 4 && newVersion >= 5) {
            createFunctionsTypeTable(db);
            createSubfunctionsTypeTable(db);
            createFavoritesTable(db);
            createCommentsTable(db);
            createAppBoxTable(db);
            createSentNoticeTable(db);
            // These ALTERs assume the tables were created before version 5, which holds for every
            // database reaching this block.
            addNotifyPictureIdsColumn(db);
            addSettingsEarModeColumn(db);
            addStatusNoticeColumns(db);
            addClassZoneLocationColumns(db);
            createChatGroupTable(db);
            createGroupMemberTable(db);
            addUserHelpUrlColumns(db);
            // contact is created here for the first time. The 11 and 29 steps later drop and
            // rebuild it, emptying it each time.
            createContactTable(db);
            createContactView(db);
            addStudentActivedColumn(db);
            addColleagueActivedColumn(db);
            addParentActivedColumn(db);
        }
        if (oldVersion <= 5 && newVersion >= 6) {
            addNotifyItemUserColumns(db);
        }
        if (oldVersion <= 6 && newVersion >= 7) {
            addStatusFaqColumns(db);
        }
        if (oldVersion <= 7 && newVersion >= 8) {
            addClassChargerColumn(db);
        }
        if (oldVersion <= 8 && newVersion >= 9) {
            addGrowbookColumns(db);
        }
        if (oldVersion <= 9 && newVersion >= 10) {
            addUnsendClassZoneLocationColumns(db);
        }
        if (oldVersion <= 10 && newVersion >= 11) {
            // Rebuilds contact and its view, discarding the contact rows.
            recreateContactTableAndView(db);
        }
        if (oldVersion <= 11 && newVersion >= 12) {
            // Rebuilds colleague and its view, discarding every colleague row.
            recreateColleagueTableAndView(db);
        }
        if (oldVersion <= 13 && newVersion >= 14) {
            // Creates the notice group tables at version 14; the actived guard in the 26 step
            // counts on this.
            createNoticeGroupTable(db);
            createNoticeGroupMembersTable(db);
        }
        if (oldVersion <= 16 && newVersion >= 17) {
            createDiscoveryTable(db);
        }
        if (oldVersion <= 17 && newVersion >= 18) {
            createPracticeHistoryTable(db);
        }
        if (oldVersion <= 18 && newVersion >= 19) {
            createTeacherLeaveTable(db);
            createClassLeaveTable(db);
            createStudentLeaveTable(db);
        }
        if (oldVersion <= 19 && newVersion >= 20) {
            addStatusAroundColumns(db);
            addNotificationClassColumns(db);
        }
        if (oldVersion <= 20 && newVersion >= 21) {
            addStatusAppLeaveStrColumn(db);
        }
        if (oldVersion <= 21 && newVersion >= 22) {
            // Example: from 4 the 4-to-5 block created chat_group with in_group already, so adding
            // it here would throw, while from 5 to 21 the table lacks it.
            if (oldVersion >= 5) {
                addChatGroupInGroupColumn(db);
            }
        }
        if (oldVersion <= 23 && newVersion >= 24) {
            // The link tables are emptied and rebuilt with their UNIQUE pair constraints.
            recreateClassStudentTable(db);
            recreateStudentParentTable(db);
            addStatusMissionMsgColumn(db);
            createUserCoinTable(db);
        }
        if (oldVersion <= 24 && newVersion >= 25) {
            // Recreates nine tables and discards all their rows. School and class also get their
            // delete triggers back, and the views over them keep working on the new empty tables.
            recreateSchoolTable(db);
            recreateClassTable(db);
            recreateColleagueTable(db);
            recreateClassZoneTable(db);
            recreateClassAlbumTable(db);
            recreateClassAppTable(db);
            recreateGrowbookTable(db);
            recreateSettingsTable(db);
            recreateContactTable(db);
        }
        if (oldVersion <= 25 && newVersion >= 26) {
            // parent_view is rebuilt first, so it picks up its current column list from
            // createParentView.
            recreateParentView(db);
            createVideoTable(db);
            addNotifyItemVideoIdColumn(db);
            // Databases from before version 5 got sent_notice from the 4-to-5 block with these
            // columns already, so only older tables get the ALTERs.
            if (oldVersion >= 5) {
                addSentNoticeColumns(db);
            }
            // Must follow createVideoTable, because the rebuilt view now joins video.
            recreateNotificationItemView(db);
            createUnsentNoticeTable(db);
            createSentNoticeDetailTable(db);
            createTeacherInfoTable(db);
            // Below 25, the 24-to-25 step just recreated class with is_head, so the ALTER is
            // needed only for a database that starts at 25.
            if (oldVersion >= 25) {
                addClassHeadColumn(db);
            }
            createParentInfoTable(db);
            // Below 14, the 13-to-14 step created notice_group_members with actived already.
            if (oldVersion >= 14) {
                addNoticeGroupMembersActivedColumn(db);
            }
        }
        if (oldVersion <= 26 && newVersion >= 27) {
            createUnsendExercisesTable(db);
            createSentExercisesTable(db);
            // Adds the exercise flags to the existing status row; the create methods for fresh
            // installs include them already.
            addStatusExercisesColumns(db);
        }
        if (oldVersion <= 28 && newVersion >= 29) {
            // Rebuilds both tables and their views again, which empties contact and colleague a
            // second time for databases from 28 or earlier.
            recreateContactTableAndView(db);
            recreateColleagueTableAndView(db);
        }
    }

    // ── Steps this schema leaves empty ────────────────────

    @Override public void noOpAfterClassZoneTable(SQLiteDatabase db) { }
    /**
     * The remaining SchemaStep hooks are implemented as empty methods; calling any of them changes
     * nothing in the database.
     */
    @Override public void noOpFirstAfterContactTable(SQLiteDatabase db) { }
    @Override public void noOpSecondAfterContactTable(SQLiteDatabase db) { }
    @Override public void noOpFirstAfterStudentParentTable(SQLiteDatabase db) { }
    @Override public void noOpSecondAfterStudentParentTable(SQLiteDatabase db) { }
    @Override public void noOpThirdAfterStudentParentTable(SQLiteDatabase db) { }
    @Override public void noOpFourthAfterStudentParentTable(SQLiteDatabase db) { }
    @Override public void noOpFifthAfterStudentParentTable(SQLiteDatabase db) { }
    @Override public void noOpSixthAfterStudentParentTable(SQLiteDatabase db) { }
    @Override public void noOpFirstAfterContactView(SQLiteDatabase db) { }
    @Override public void noOpSecondAfterContactView(SQLiteDatabase db) { }
    @Override public void noOpThirdAfterContactView(SQLiteDatabase db) { }
    @Override public void noOpAfterDeviceTable(SQLiteDatabase db) { }
    @Override public void noOpAfterUnsendClassZoneView(SQLiteDatabase db) { }
    @Override public void noOpFirstAfterAppBoxTable(SQLiteDatabase db) { }
    @Override public void noOpSecondAfterAppBoxTable(SQLiteDatabase db) { }
    @Override public void noOpFirstAfterSentNoticeTable(SQLiteDatabase db) { }
    @Override public void noOpSecondAfterSentNoticeTable(SQLiteDatabase db) { }
    @Override public void noOpAfterNoticeGroupMembersTable(SQLiteDatabase db) { }
    @Override public void noOpAfterStudentLeaveTable(SQLiteDatabase db) { }
    /**
     * Like the hooks above, does nothing for this schema.
     */
    @Override public void noOpAfterSentExercisesTable(SQLiteDatabase db) { }

}
