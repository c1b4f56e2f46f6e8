/*
 * Checks the app's local storage from the outside: DAO writes are read back through
 * EdugateDataReader, rows inserted through the DAOs come back by the ids in their content URIs,
 * and deletes reach dependent rows. Every test starts from a cleared session with user 7 recorded
 * as the current user, and the rows it inserts carry that user id or its school. The helpers build
 * NotifyInfo rows with fixed sender type and school so that the tests vary only the id and the
 * sender. The last test drives the schema upgrade directly on the helper's writable database
 * rather than through the reader.
 */
package com.mirotec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.database.EdugateDatabaseHelper;
import com.mirotec.client.database.dao.ClassTable;
import com.mirotec.client.database.dao.StatusDao;
import com.mirotec.client.database.dao.NotificationTable;
import com.mirotec.client.database.dao.NotifyTable;
import com.mirotec.client.database.dao.UnsentNoticeDao;
import com.mirotec.client.database.dao.VideoTable;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.VideoInfo;
import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.NotifyInfo;
import com.mirotec.client.framework.object.teacher.VoiceInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.database.migration.DatabaseSchema;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The local data as the app reaches it: DAOs and EdugateDataReader through the provider. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

    /**
     * Runs before each test; the session is cleared first so that replaceCurrentUser(7) starts
     * from no user rather than one left over from another test.
     */
    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        EdugateApplication.clearSession();
        new StatusDao(context).replaceCurrentUser(7);
    }

    @Test
    public void classWrittenThroughDaoIsReadBack() {
        ClassInfo info = new ClassInfo();
        info.setClassId(201);
        info.setClassName("Class 2-1");
        info.setClassSchoolId(1);
        info.setClassUserId(7);
        info.setClassLogo("");
        // The DAO reports success as a boolean; a false here means the insert wrote nothing.
        assertTrue(new ClassTable(context).insertClasses(Collections.singletonList(info)));

        assertEquals("Class 2-1", new ClassTable(context).queryClassName(201));
        // An id that was never inserted gives null rather than an empty name.
        assertNull(new ClassTable(context).queryClassName(202));
        ClassInfo read = new EdugateDataReader(context).getClassInfo(201);
        assertNotNull(read);
        assertEquals(1, read.getClassSchoolId());
    }

    @Test
    public void draftNoticeIsStoredOpenedAndDeleted() {
        SentNoticeInfo draft = new SentNoticeInfo();
        draft.setUserId(7);
        draft.setSchoolId(1);
        draft.setWords("Bring your library books");
        UnsentNoticeDao dao = new UnsentNoticeDao(context);
        Uri uri = dao.insertNotice(draft);
        // The DAO writes through the provider and returns the new row's URI, so its prefix shows
        // the authority and table the draft went to.
        assertTrue(uri.toString(), uri.toString().startsWith("content://edugate.teacher/unsent_notice/"));

        List<SentNoticeInfo> drafts = new EdugateDataReader(context).getUnsentNotices(1);
        assertEquals(1, drafts.size());
        assertEquals("Bring your library books", drafts.get(0).getWords());
        // The notice id read back is the row id the provider put in the URI, e.g. a URI ending in
        // /3 gives notice id 3.
        assertEquals(Integer.parseInt(uri.getLastPathSegment()), drafts.get(0).getNoticeId());
        // Drafts are filtered by school: the draft was saved for school 1, so school 2 sees none.
        assertTrue(new EdugateDataReader(context).getUnsentNotices(2).isEmpty());

        assertTrue(dao.deleteByUri(uri));
        assertTrue(new EdugateDataReader(context).getUnsentNotices(1).isEmpty());
    }

    /**
     * Every item gets sender type 2 and school 1, so the tests vary only the id and the sender id.
     */
    private void addNotifyItem(int id, int fromId) {
        NotifyInfo item = new NotifyInfo();
        item.setNotify_id(id);
        item.setNotify_from_id(fromId);
        item.setNotify_from_type(2);
        item.setNotify_school_id(1);
        item.setNotify_words("notice " + id);
        assertTrue(new NotifyTable(context).insertNotify(item));
    }

    private List<Integer> ids(List<NotifyInfo> items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (NotifyInfo item : items) {
            ids.add(item.getNotify_id());
        }
        return ids;
    }

    @Test
    public void notifyItemsArePagedTenBeforeOrAfterAnId() {
        for (int id = 1; id <= 25; id++) {
            addNotifyItem(id, 201);
        }
        addNotifyItem(26, 202);
        EdugateDataReader reader = new EdugateDataReader(context);

        // With -1 as the anchor the reader returns the newest ten of sender 201 in falling id
        // order, 25 down to 16; item 26 belongs to sender 202 and never appears.
        List<Integer> newest = ids(reader.getNotifyList(201, -1, false, new ArrayList<VoiceInfo>(), 1));
        assertEquals(Arrays.asList(25, 24, 23, 22, 21, 20, 19, 18, 17, 16), newest);
        // Passing the oldest shown id, 16, with false gives the next ten older items, 15 down to
        // 6.
        List<Integer> older = ids(reader.getNotifyList(201, 16, false, new ArrayList<VoiceInfo>(), 1));
        assertEquals(Integer.valueOf(15), older.get(0));
        assertEquals(10, older.size());
        // With true the page is the items newer than the anchor: after 23 only 24 and 25 remain,
        // still listed newest first.
        assertEquals(Arrays.asList(25, 24), ids(reader.getNotifyList(201, 23, true, new ArrayList<VoiceInfo>(), 1)));
    }

    @Test
    public void deletingANotificationDeletesItsItems() {
        addNotifyItem(1, 201);
        addNotifyItem(2, 202);
        NotificationInfo source = new NotificationInfo();
        source.setNotification_school_id(1);
        source.setNotification_from_id(201);
        source.setNotification_type(2);
        assertTrue(new NotificationTable(context).insertNotifications(Collections.singletonList(source)));

        // The where clause is raw SQL, not bound arguments; removing sender 201's notification
        // must also remove its notify items, while sender 202's item stays.
        assertTrue(new NotificationTable(context).deleteNotifications("notification_from_id=201"));
        EdugateDataReader reader = new EdugateDataReader(context);
        assertTrue(reader.getNotifyList(201, -1, false, new ArrayList<VoiceInfo>(), 1).isEmpty());
        assertEquals(1, reader.getNotifyList(202, -1, false, new ArrayList<VoiceInfo>(), 1).size());
    }

    @Test
    public void recordedVideoRowIsFoundByTheIdInItsUri() {
        VideoInfo video = new VideoInfo();
        // The video id is -1, so the row can only be found again through the row id the provider
        // returned in the URI.
        video.setVideoId(-1);
        video.setVideoPath("/sdcard/video/clip.mp4");
        video.setVideoSecond(8);
        Uri uri = new VideoTable(context).insertVideo(video);

        VideoInfo read = new VideoTable(context).queryVideoByRowId((int) ContentUris.parseId(uri));
        assertEquals("/sdcard/video/clip.mp4", read.getVideoPath());
        assertEquals(8, read.getVideoSecond());
    }

    @Test
    public void afterTheUpgradeTo25DeletingASchoolStillDeletesItsClasses() {
        SQLiteDatabase db = new EdugateDatabaseHelper(context).getWritableDatabase();
        // Runs the step from version 24 to 25 on the already created database, then checks with
        // raw inserts that deleting a school still removes its classes.
        new DatabaseSchema().upgrade(db, 24, 25);

        ContentValues school = new ContentValues();
        school.put("school_id", 1);
        school.put("school_user_id", 7);
        // insert returns -1 on failure, so each insert is asserted to have written a row before
        // the delete is tried.
        assertTrue(db.insert("school", null, school) != -1);
        ContentValues schoolClass = new ContentValues();
        schoolClass.put("class_id", 201);
        schoolClass.put("class_school_id", 1);
        schoolClass.put("class_user_id", 7);
        schoolClass.put("class_name", "Class 2-1");
        schoolClass.put("class_logo", "");
        assertTrue(db.insert("class", null, schoolClass) != -1);

        assertEquals(1, db.delete("school", "school_id=?", new String[]{"1"}));
        // The class row was never deleted directly; a count of 0 shows the school delete removed
        // it too.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "class", "class_school_id=?", new String[]{"1"}));
    }
}
