// Stands in for the school's app server: class operations (messages, photo shares, class zone, class info).
package com.mirotec.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1011 message to students' parents, 1012 message to classes, 1013/1051 photos to students,
 * 1014/1052 photos to classes (1051/1052 are the upload queue's, with the time taken),
 * 1050 class zone post, 1029 class info (and, with school_id, a report that the class was used),
 * 1112 the day's grow book of chosen students.
 */
class ClassCommands {

    static void register(Map<Integer, Command> commands, final SchoolData data) {
        commands.put(1011, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return send(data, request, "student_message", false, false);
            }
        });
        commands.put(1012, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return send(data, request, "class_message", true, false);
            }
        });
        commands.put(1013, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return send(data, request, "student_photos", false, true);
            }
        });
        commands.put(1014, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return send(data, request, "class_photos", true, true);
            }
        });
        commands.put(1051, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return send(data, request, "student_photos", false, true);
            }
        });
        commands.put(1052, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return send(data, request, "class_photos", true, true);
            }
        });
        commands.put(1050, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int classId = request.number("class_id", 0);
                if (!data.isTeacherOf(request.userId(), classId)) {
                    throw new Failure(HttpFront.ERR_REFUSED, "not your class");
                }
                JSONObject voice = data.storeVoice(request);
                JSONArray pictures = data.storePictures(request);
                NoticeCommands.requireContent(request.text("words"), voice, pictures);
                JSONObject post = new JSONObject(true);
                post.put("id", data.newId());
                post.put("class_id", classId);
                post.put("user_id", request.userId());
                post.put("words", request.text("words"));
                post.put("voice", voice);
                post.put("pictures", pictures);
                post.put("time", request.text("time").isEmpty() ? SchoolData.now() : request.text("time"));
                post.put("position", request.text("position"));
                post.put("longitude", request.text("longitude"));
                post.put("latitude", request.text("latitude"));
                data.classZone.add(post);
                return AccountCommands.withData(HubCommands.spaceItem(data, post, request.userId()));
            }
        });
        commands.put(1112, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return AccountCommands.withData(growBooks(data, request));
            }
        });
        commands.put(1029, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int classId = request.number("class_id", 0);
                JSONObject klass = data.classes.get(classId);
                if (klass == null) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no such class");
                }
                if (request.has("school_id")) {
                    Integer uses = data.classUse.get(classId);
                    data.classUse.put(classId, uses == null ? 1 : uses + 1);
                }
                return AccountCommands.withData(classInfo(data, klass, request.userId()));
            }
        });
    }

    /**
     * The account's targets for 1006: its school, its classes (as 1029 gives them), every teacher
     * of the school as a colleague, the school's chat groups (IM groups of type 24) with their
     * members, and the user's status (what waits for him, as the login gives it).
     */
    static void putTargets(SchoolData data, int userId, JSONObject reply) {
        reply.put("school", data.school.clone());
        JSONArray classes = new JSONArray();
        for (JSONObject klass : data.classesOf(userId)) {
            classes.add(classInfo(data, klass, userId));
        }
        reply.put("classes", classes);
        JSONArray colleagues = new JSONArray();
        for (Integer teacherId : data.teachers.keySet()) {
            if (teacherId != userId) {
                colleagues.add(AccountCommands.colleague(data, teacherId));
            }
        }
        reply.put("colleagues", colleagues);
        JSONArray chatGroups = new JSONArray();
        for (JSONObject group : SchoolData.objects(data.imGroups)) {
            if (group.getIntValue("ctype") == 24) {
                JSONObject item = new JSONObject(true);
                item.put("groupId", group.getIntValue("gid"));
                item.put("schoolId", data.school.getIntValue("schoolId"));
                item.put("userId", userId);
                item.put("name", group.getString("name"));
                item.put("logo", "");
                item.put("inGroup", 1);
                JSONArray members = new JSONArray();
                for (Object id : group.getJSONArray("members")) {
                    JSONObject teacher = data.teachers.get(((Number) id).intValue());
                    if (teacher != null) {
                        JSONObject member = new JSONObject(true);
                        member.put("id", teacher.getIntValue("userId"));
                        member.put("userId", userId);
                        member.put("schoolId", data.school.getIntValue("schoolId"));
                        member.put("groupId", group.getIntValue("gid"));
                        member.put("name", teacher.getString("userName"));
                        member.put("head", teacher.getString("userPhoto"));
                        member.put("mobile", teacher.getString("userMobile"));
                        member.put("title", teacher.getString("duty"));
                        member.put("actived", teacher.getBooleanValue("loggedIn") ? 1 : 0);
                        members.add(member);
                    }
                }
                item.put("members", members);
                chatGroups.add(item);
            }
        }
        reply.put("chat_groups", chatGroups);
        reply.put("status", AccountCommands.status(data, userId));
    }

    /** The class (ClassInfo fields) with its students, their parents and its teachers. */
    static JSONObject classInfo(SchoolData data, JSONObject klass, int userId) {
        int classId = klass.getIntValue("classId");
        JSONObject info = klass.clone();
        info.remove("teacherIds");
        info.put("isClassTeacher", data.isTeacherOf(userId, classId) ? 1 : 0);
        info.put("isHead", klass.getIntValue("headTeacherId") == userId ? 1 : 0);
        info.put("isCharger", klass.getIntValue("headTeacherId") == userId ? 1 : 0);
        if (klass.getIntValue("headTeacherId") == userId) {
            // The app finds the head teacher's class by this type (its string class_charger).
            info.put("classType", "Class teacher");
        }
        int albumCount = 0;
        for (JSONObject album : data.albums) {
            if (album.getIntValue("class_id") == classId) {
                albumCount++;
            }
        }
        info.put("class_album_num", String.valueOf(albumCount));
        Integer uses = data.classUse.get(classId);
        info.put("uses", uses == null ? 0 : uses);
        JSONArray students = new JSONArray();
        JSONArray parents = new JSONArray();
        for (JSONObject student : data.studentsOf(classId)) {
            students.add(student.clone());
            for (JSONObject parent : data.parentsOf(student.getIntValue("studentId"))) {
                parents.add(parent.clone());
            }
        }
        info.put("students", students);
        info.put("parents", parents);
        JSONArray teachers = new JSONArray();
        for (Object id : klass.getJSONArray("teacherIds")) {
            JSONObject colleague = AccountCommands.colleague(data, ((Number) id).intValue());
            if (colleague != null) {
                teachers.add(colleague);
            }
        }
        info.put("teachers", teachers);
        return info;
    }

    static JSONObject message(SchoolData data, FormRequest request, String kind, String words, JSONObject voice,
            JSONArray pictures) {
        JSONObject message = new JSONObject(true);
        message.put("message_id", data.newId());
        message.put("kind", kind);
        message.put("sender", request.userId());
        message.put("words", words);
        message.put("voice", voice);
        message.put("pictures", pictures == null ? new JSONArray() : pictures);
        message.put("time", request.text("time").isEmpty() ? SchoolData.now() : request.text("time"));
        return message;
    }

    /**
     * A message or photo share to whole classes (class_ids) or to chosen students of class_id
     * (student_ids). It reaches the students' parents under the class; photos with sync_album 1
     * also go into the class album (whole classes) or the children's albums.
     */
    /**
     * The grow book of day "date" (mood, nap, water, stool, temperature, comment) for each of the
     * students student_ids of class class_id, as GrowBookInfo; a student's book of that day is
     * replaced in place, keeping its id.
     */
    private static JSONArray growBooks(SchoolData data, FormRequest request) throws Command.Failure {
        int classId = request.number("class_id", 0);
        if (!data.isTeacherOf(request.userId(), classId)) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "not your class " + classId);
        }
        String date = request.text("date");
        List<Integer> studentIds = request.ids("student_ids");
        if (date.isEmpty() || studentIds.isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "no date or no students");
        }
        for (Integer studentId : studentIds) {
            JSONObject student = data.students.get(studentId);
            if (student == null || student.getIntValue("studentClassId") != classId) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "not a student of the class: " + studentId);
            }
        }
        JSONArray stored = new JSONArray();
        for (Integer studentId : studentIds) {
            JSONObject student = data.students.get(studentId);
            JSONObject book = null;
            for (JSONObject kept : data.growBooks) {
                if (kept.getIntValue("growBookStudentId") == studentId && date.equals(kept.getString("date"))) {
                    book = kept;
                }
            }
            if (book == null) {
                book = new JSONObject(true);
                book.put("growBookId", data.newId());
                data.growBooks.add(book);
            }
            book.put("growBookClassId", classId);
            book.put("growBookStudentId", studentId);
            book.put("growBookName", student.getString("studentName"));
            book.put("growBookLogo", student.getString("studentLogo"));
            book.put("growBookSex", student.getIntValue("studentSex"));
            book.put("growBookMood", request.text("mood"));
            book.put("growBookNap", request.number("nap", 0));
            book.put("growBookWater", request.number("water", 0));
            book.put("growBookStool", request.number("stool", 0));
            book.put("growBookTemperature", request.text("temperature"));
            book.put("growBookComment", request.text("comment"));
            book.put("date", date);
            book.put("time", SchoolData.now());
            book.put("timeStr", SchoolData.now());
            book.put("teacherId", request.userId());
            book.put("deleted", 0);
            stored.add(book.clone());
        }
        return stored;
    }

    private static JSONObject send(SchoolData data, FormRequest request, String kind, boolean wholeClasses,
            boolean photos) throws Command.Failure {
        int userId = request.userId();
        List<Integer> classIds = wholeClasses ? request.ids("class_ids") : new ArrayList<Integer>();
        if (!wholeClasses) {
            classIds.add(request.number("class_id", 0));
        }
        if (classIds.isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no class");
        }
        for (Integer classId : classIds) {
            if (!data.isTeacherOf(userId, classId)) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "not your class " + classId);
            }
        }
        List<Integer> studentIds = request.ids("student_ids");
        if (!wholeClasses) {
            if (studentIds.isEmpty()) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "no students");
            }
            for (Integer studentId : studentIds) {
                JSONObject student = data.students.get(studentId);
                if (student == null || student.getIntValue("studentClassId") != classIds.get(0)) {
                    throw new Command.Failure(HttpFront.ERR_REFUSED, "not a student of the class: " + studentId);
                }
            }
        }
        String words = photos ? request.text("words") : request.text("content");
        JSONObject voice = photos ? null : data.storeVoice(request);
        JSONArray pictures = photos ? data.storePictures(request) : null;
        if (photos && pictures.isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no pictures");
        }
        NoticeCommands.requireContent(words, voice, pictures);
        JSONObject message = message(data, request, kind, words, voice, pictures);
        message.put("class_ids", classIds);
        message.put("student_ids", studentIds);
        Set<Integer> receivers = new LinkedHashSet<Integer>();
        for (Integer classId : classIds) {
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            for (JSONObject student : data.studentsOf(classId)) {
                if (wholeClasses || studentIds.contains(student.getIntValue("studentId"))) {
                    chosen.add(student);
                }
            }
            Set<Integer> parents = NoticeCommands.parentUsers(data, chosen);
            receivers.addAll(parents);
            NoticeCommands.deliver(data, parents, classId, NoticeCommands.FROM_CLASS, userId, kind,
                    message.getIntValue("message_id"), words, voice, pictures);
            if (photos && request.number("sync_album", 0) == 1) {
                for (Object picture : pictures) {
                    if (wholeClasses) {
                        addToAlbum(data, classId, 0, (JSONObject) picture, userId, words);
                    } else {
                        for (JSONObject student : chosen) {
                            addToAlbum(data, classId, student.getIntValue("studentId"), (JSONObject) picture, userId, words);
                        }
                    }
                }
            }
        }
        message.put("sync_album", request.number("sync_album", 0));
        message.put("receivers", new JSONArray(new ArrayList<Object>(receivers)));
        data.messages.add(message);
        return AccountCommands.withData(message);
    }

    private static void addToAlbum(SchoolData data, int classId, int childId, JSONObject picture, int userId,
            String words) {
        JSONObject entry = new JSONObject(true);
        entry.put("album_id", data.newId());
        entry.put("class_id", classId);
        entry.put("child_id", childId);
        entry.put("user_id", userId);
        entry.put("words", words);
        entry.put("picture", picture);
        entry.put("time", SchoolData.now());
        data.albums.add(entry);
    }
}
