package com.mirotec.client.notices;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.dao.ClassTable;
import com.mirotec.client.database.dao.NoticeGroupTable;
import com.mirotec.client.database.dao.StudentDao;
import com.mirotec.client.framework.object.NoticeGroupsInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;
import com.mirotec.client.framework.object.teacher.StudentInfo;
import com.mirotec.server.SchoolServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Scanner;

/**
 * The teacher's school 1 as the class home chooses it, and class 201 with its student 301 as the
 * contact sync stores them locally.
 */
final class NoticeFixtures {

    private NoticeFixtures() {
    }

    static void storeClass(Context context) {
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
        ContentValues link = new ContentValues();
        link.put("class_id", 201);
        link.put("student_id", 301);
        context.getContentResolver().insert(Uri.parse("content://edugate.teacher/class_student"), link);
    }

    /** Teacher02 posts one command to the server replacement as the app does (form fields, token in "verify"). */
    static JSONObject postAsTeacher02(SchoolServer server, int command, String... fields) throws Exception {
        String token = post(server, 1001, "", "account", "teacher02", "password", "maths-club-3").getString("verify");
        return post(server, command, token, fields);
    }

    private static JSONObject post(SchoolServer server, int command, String verify, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("platform=2&version=1&verify=" + URLEncoder.encode(verify, "UTF-8"));
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/" + command).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    /** The notice group 601 the teacher may send to, as the notification groups reply stores it. */
    static void storeNoticeGroup(Context context) {
        NoticeGroupsInfo group = new NoticeGroupsInfo();
        group.setUserId(1001);
        group.setSchoolId(1);
        group.setGroupId(601);
        group.setName("Lower grades teachers");
        group.setCanNotice(1);
        group.setMembers("[1001,1002,1003]");
        new NoticeGroupTable(context).insertNoticeGroups(Collections.singletonList(group));
    }
}
