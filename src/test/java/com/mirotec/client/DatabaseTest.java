package com.mirotec.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.mirotec.client.database.EdugateDataReader;
import com.mirotec.client.database.dao.ClassTable;
import com.mirotec.client.database.dao.StatusDao;
import com.mirotec.client.database.dao.UnsentNoticeDao;
import com.mirotec.client.framework.object.SentNoticeInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The local data as the app reaches it: DAOs and EdugateDataReader through the provider. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private Context context;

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
        assertTrue(new ClassTable(context).insertClasses(Collections.singletonList(info)));

        assertEquals("Class 2-1", new ClassTable(context).queryClassName(201));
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
        assertTrue(uri.toString(), uri.toString().startsWith("content://edugate.teacher/unsent_notice/"));

        List<SentNoticeInfo> drafts = new EdugateDataReader(context).getUnsentNotices(1);
        assertEquals(1, drafts.size());
        assertEquals("Bring your library books", drafts.get(0).getWords());
        assertEquals(Integer.parseInt(uri.getLastPathSegment()), drafts.get(0).getNoticeId());
        assertTrue(new EdugateDataReader(context).getUnsentNotices(2).isEmpty());

        assertTrue(dao.deleteByUri(uri));
        assertTrue(new EdugateDataReader(context).getUnsentNotices(1).isEmpty());
    }
}
