/*
 * Seeds the local database and the test server with the fixed data that the notice tests share,
 * through static helpers only. Tests call storeClass after logging in; it writes the school id,
 * the class, the student and the link row between them, which the publish and receiver screens
 * read. storeNoticeGroup adds a notice group in the same way. postAsTeacher02 talks to the server
 * directly as a second teacher, so a test can have notices waiting before the app opens.
 */
package com.mirotec.client.notices;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.ServerTestBase;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.ClassTable;
import com.mirotec.client.database.dao.NoticeGroupTable;
import com.mirotec.client.database.dao.StudentDao;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.server.SchoolServer;

import java.util.Collections;

/**
 * The teacher's school 1 as the class home chooses it, and class 201 with its student 301 as the
 * contact sync stores them locally.
 */
final class NoticeFixtures {

    /**
     * Not instantiable; every helper is static.
     */
    private NoticeFixtures() {
    }

    static void storeClass(Context context) {
        // School 1 becomes the current school, which is the same id the tests pass to the local
        // reader's queries.
        EdugateApplication.saveSchoolId(context, 1);
        ClassInfo info = new ClassInfo();
        info.setClassId(201);
        info.setClassName("Grade 1 Class 1");
        info.setClassSchoolId(1);
        info.setClassUserId(1001);
        info.setClassLogo("");
        new ClassTable(context).insertClasses(Collections.singletonList(info));
        StudentInfo student = new StudentInfo();
        student.setStudentId(301);
        student.setStudentName("Wang Xiaoming");
        student.setStudentSchoolId(1);
        student.setStudentUserId(1001);
        new StudentDao(context).insert(student);
        // The class row and the student row alone do not join the two. This row, inserted through
        // the content provider, links student 301 to class 201.
        ContentValues link = new ContentValues();
        link.put("class_id", 201);
        link.put("student_id", 301);
        context.getContentResolver().insert(Uri.parse("content://edugate.teacher/class_student"), link);
    }

    /** Teacher02 posts one command to the server replacement as the app does (form fields, token in "verify"). */
    static JSONObject postAsTeacher02(SchoolServer server, int command, String... fields) throws Exception {
        // This takes two posts. Command 1001, sent with an empty token and the account fields,
        // returns a login reply. Its verify value then goes out as the token of the real command.
        String token = ServerTestBase.post(server.baseUrl(), 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        return ServerTestBase.post(server.baseUrl(), command, token, fields);
    }

    /** The notice group 601 the teacher may send to, as the notification groups reply stores it. */
    static void storeNoticeGroup(Context context) {
        NoticeGroupsInfo group = new NoticeGroupsInfo();
        group.setUserId(1001);
        group.setSchoolId(1);
        group.setGroupId(601);
        group.setName("Lower grades teachers");
        group.setCanNotice(1);
        // Members are stored as the JSON array text of user ids.
        group.setMembers("[1001,1002,1003]");
        new NoticeGroupTable(context).insertNoticeGroups(Collections.singletonList(group));
    }
}
