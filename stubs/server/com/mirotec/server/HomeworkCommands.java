// Stands in for the school's app server: homework and exercises commands.
package com.mirotec.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * 1072 homework submit (new, or edit of homework_id), 1101 publish exercises (new, edit, or
 * forward), 1099 detail, 1102 reference answer, 1104 delete, 1107 feedback pictures for a child,
 * 1109 the homework threads of a notification source (a class), 1110 a class's homework of one
 * day, 1111 days in a range with homework the user has not opened, 1100 the user's homework of a
 * school (the app's homework history).
 * One publication (eid) is held as one record per receiving class.
 */
class HomeworkCommands {

    static void register(Map<Integer, Command> commands, final SchoolData data) {
        commands.put(1072, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                List<Integer> classIds = classIds(request.text("classes"));
                JSONObject voice = data.storeVoice(request);
                JSONArray pictures = data.storePictures(request);
                NoticeCommands.requireContent(request.text("content"), voice, pictures);
                JSONObject question = new JSONObject(true);
                question.put("words", request.text("content"));
                question.put("voice", voice);
                question.put("pics", pictures);
                JSONObject fields = new JSONObject(true);
                fields.put("course_name", request.text("subject"));
                fields.put("mode", request.number("mode", 0));
                fields.put("question", question);
                int eid = publish(data, request.userId(), request.number("homework_id", 0), classIds, fields);
                return AccountCommands.withData(idResult(eid));
            }
        });
        commands.put(1101, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject info;
                try {
                    info = JSON.parseObject(request.text("exercises"));
                } catch (JSONException e) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "exercises is not JSON");
                }
                if (info == null) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "no exercises");
                }
                JSONArray pictures = pictures(data, info.getString("pictureIds"));
                JSONObject voice = info.getIntValue("voiceId") == 0 ? null : data.voices.get(info.getIntValue("voiceId"));
                NoticeCommands.requireContent(info.getString("words"), voice, pictures);
                JSONObject question = new JSONObject(true);
                question.put("words", info.getString("words"));
                question.put("voice", voice);
                question.put("pics", pictures);
                JSONObject fields = new JSONObject(true);
                fields.put("course", info.getIntValue("course"));
                fields.put("course_name", info.getString("courseName"));
                fields.put("etype", info.getIntValue("etype"));
                fields.put("enums", info.getIntValue("enums"));
                fields.put("sms", info.getIntValue("sms"));
                fields.put("reply_close", info.getIntValue("replyClose"));
                fields.put("reply_close_ctime", info.getString("replyCloseTime"));
                fields.put("broadcast", "1".equals(request.text("broadcast")));
                fields.put("question", question);
                JSONObject answerInfo = info.getJSONObject("answerInfo");
                if (answerInfo != null) {
                    fields.put("answer", answer(data, answerInfo, request));
                }
                int source = info.getBooleanValue("forward") ? 0 : info.getIntValue("exercisesId");
                int eid = publish(data, request.userId(), source, classIds(info.getString("classIds")), fields);
                return AccountCommands.withData(idResult(eid));
            }
        });
        commands.put(1099, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject record = record(data, request.number("exercises_id", 0), request.number("child_id", 0));
                markRead(record, request.userId());
                return AccountCommands.withData(view(data, record, request.userId()));
            }
        });
        commands.put(1102, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                List<JSONObject> records = own(data, request.number("practice_id", 0), request.userId());
                JSONObject answerInfo;
                try {
                    answerInfo = JSON.parseObject(request.text("answer"));
                } catch (JSONException e) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "answer is not JSON");
                }
                if (answerInfo == null) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "no answer");
                }
                JSONObject answer = answer(data, answerInfo, request);
                for (JSONObject record : records) {
                    record.put("answer", answer);
                    record.put("mtime", SchoolData.now());
                }
                return AccountCommands.withData(answer);
            }
        });
        commands.put(1104, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                data.exercises.removeAll(own(data, request.number("exercises_id", 0), request.userId()));
                return null;
            }
        });
        commands.put(1107, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int childId = request.number("child_id", 0);
                JSONObject child = data.students.get(childId);
                JSONObject record = child == null ? null
                        : find(data, request.number("exercises_id", 0), child.getIntValue("studentClassId"));
                if (record == null || !data.isTeacherOf(request.userId(), record.getIntValue("class_id"))) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no such homework for the child");
                }
                JSONArray pictures = data.storePictures(request);
                if (pictures.isEmpty()) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no pictures");
                }
                JSONObject feedback = new JSONObject(true);
                feedback.put("child_id", childId);
                feedback.put("user_id", request.userId());
                feedback.put("pics", pictures);
                feedback.put("time", SchoolData.now());
                JSONArray list = record.getJSONArray("feedback");
                if (list == null) {
                    list = new JSONArray();
                    record.put("feedback", list);
                }
                list.add(feedback);
                return AccountCommands.withData(feedback);
            }
        });
        commands.put(1110, new Command() {
            public JSONObject handle(FormRequest request) {
                int classId = request.number("class_id", 0);
                String day = digits(request.text("date"));
                JSONArray items = new JSONArray();
                for (JSONObject record : data.exercises) {
                    if (record.getIntValue("class_id") == classId && digits(record.getString("ctime")).startsWith(day)) {
                        items.add(view(data, record, request.userId()));
                    }
                }
                JSONObject reply = new JSONObject(true);
                reply.put("items", items);
                return reply;
            }
        });
        commands.put(1111, new Command() {
            public JSONObject handle(FormRequest request) {
                int classId = request.number("class_id", 0);
                String from = digits(request.text("from"));
                String to = digits(request.text("to"));
                TreeSet<String> days = new TreeSet<String>();
                for (JSONObject record : data.exercises) {
                    String day = record.getString("ctime").substring(0, 10);
                    String key = digits(day);
                    if (record.getIntValue("class_id") == classId && key.compareTo(from) >= 0
                            && (to.isEmpty() || key.compareTo(to) <= 0) && !isRead(record, request.userId())) {
                        days.add(day);
                    }
                }
                JSONObject result = new JSONObject(true);
                result.put("unread_days", new JSONArray(new ArrayList<Object>(days)));
                return AccountCommands.withData(result);
            }
        });
        commands.put(1100, new Command() {
            public JSONObject handle(FormRequest request) {
                int schoolId = request.number("school_id", 0);
                Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();
                for (JSONObject record : data.exercises) {
                    if (record.getIntValue("user_id") != request.userId() || record.getIntValue("school_id") != schoolId) {
                        continue;
                    }
                    JSONObject item = items.get(record.getIntValue("eid"));
                    if (item == null) {
                        items.put(record.getIntValue("eid"), practice(record));
                    } else {
                        item.put("classes", item.getString("classes") + "," + record.getIntValue("class_id"));
                        item.put("publish_num", item.getIntValue("publish_num") + 1);
                    }
                }
                return AccountCommands.withData(new JSONArray(new ArrayList<Object>(items.values())));
            }
        });
        commands.put(1109, new Command() {
            public JSONObject handle(FormRequest request) {
                int fromId = request.number("from_id", 0);
                List<JSONObject> records = new ArrayList<JSONObject>();
                if (request.number("from_type", 0) == NoticeCommands.FROM_CLASS) {
                    for (JSONObject record : data.exercises) {
                        if (record.getIntValue("class_id") == fromId) {
                            records.add(record);
                        }
                    }
                }
                Collections.sort(records, new Comparator<JSONObject>() {
                    public int compare(JSONObject a, JSONObject b) {
                        return b.getString("ctime").compareTo(a.getString("ctime"));
                    }
                });
                JSONArray list = new JSONArray();
                for (JSONObject record : records) {
                    JSONObject exercises = view(data, record, request.userId());
                    JSONObject thread = new JSONObject(true);
                    thread.put("id", record.getIntValue("eid"));
                    thread.put("exercises", exercises);
                    thread.put("time", record.getString("ctime"));
                    thread.put("is_new", exercises.getIntValue("is_new"));
                    list.add(thread);
                }
                JSONObject result = new JSONObject(true);
                result.put("list", list);
                return AccountCommands.withData(result);
            }
        });
    }

    /** Marks every homework of the class read by the user (his notices of the class were cleared). */
    static void markClassRead(SchoolData data, int userId, int classId) {
        for (JSONObject record : data.exercises) {
            if (record.getIntValue("class_id") == classId) {
                markRead(record, userId);
            }
        }
    }

    private static void markRead(JSONObject record, int userId) {
        JSONArray readers = record.getJSONArray("read_by");
        if (!readers.contains(userId)) {
            readers.add(userId);
        }
    }

    private static boolean isRead(JSONObject record, int userId) {
        return record.getJSONArray("read_by").contains(userId);
    }

    private static JSONObject idResult(int eid) {
        JSONObject result = new JSONObject(true);
        result.put("exercises_id", eid);
        return result;
    }

    private static String digits(String text) {
        StringBuilder sb = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                if (Character.isDigit(c)) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /** Class ids from a JSON receiver list [{classid:..}], a JSON number list, or "3,5,8". */
    static List<Integer> classIds(String text) {
        List<Integer> ids = new ArrayList<Integer>();
        if (text == null || text.trim().isEmpty()) {
            return ids;
        }
        if (text.trim().startsWith("[")) {
            try {
                JSONArray array = JSON.parseArray(text);
                for (Object item : array) {
                    if (item instanceof JSONObject) {
                        JSONObject receiver = (JSONObject) item;
                        ids.add(receiver.containsKey("classid") ? receiver.getIntValue("classid") : receiver.getIntValue("id"));
                    } else if (item instanceof Number) {
                        ids.add(((Number) item).intValue());
                    }
                }
                return ids;
            } catch (JSONException e) {
                ids.clear();
            }
        }
        FormRequest holder = new FormRequest(0);
        holder.fields().put("ids", text);
        return holder.ids("ids");
    }

    private static JSONArray pictures(SchoolData data, String ids) {
        JSONArray list = new JSONArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                try {
                    JSONObject picture = data.pictures.get(Integer.valueOf(id.trim()));
                    if (picture != null) {
                        list.add(picture);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list;
    }

    /**
     * The answer: pictures already held (answerPicIds) and those uploaded as answer_picture<i>; the
     * uploaded answer_voice (answer_voice_second long) or the one held under its voice_id.
     */
    private static JSONObject answer(SchoolData data, JSONObject answerInfo, FormRequest request) {
        JSONObject answer = new JSONObject(true);
        answer.put("words", answerInfo.getString("answerWords"));
        JSONArray pictures = pictures(data, answerInfo.getString("answerPicIds"));
        for (int i = 0; request.file("answer_picture" + i) != null; i++) {
            pictures.add(data.storePicture(request.file("answer_picture" + i)));
        }
        answer.put("pics", pictures);
        JSONObject voiceInfo = answerInfo.getJSONObject("answerVoice");
        answer.put("voice", voiceInfo == null ? null : data.voices.get(voiceInfo.getIntValue("voice_id")));
        FormRequest.Part part = request.file("answer_voice");
        if (part != null) {
            SchoolData.StoredFile stored = data.storeFile(part);
            JSONObject voice = new JSONObject(true);
            voice.put("id", stored.id);
            voice.put("second", request.number("answer_voice_second", 0));
            voice.put("url", stored.url);
            voice.put("time", SchoolData.now());
            data.voices.put(stored.id, voice);
            answer.put("voice", voice);
        }
        return answer;
    }

    /** A publication's record as an entry of the homework history (the app's PracticeInfo). */
    private static JSONObject practice(JSONObject record) {
        JSONObject question = record.getJSONObject("question");
        JSONArray pictures = question.getJSONArray("pics");
        JSONObject item = new JSONObject(true);
        item.put("id", record.getIntValue("eid"));
        item.put("uid", record.getIntValue("user_id"));
        item.put("uname", record.getJSONObject("teacher").getString("name"));
        item.put("course_id", record.getIntValue("course"));
        item.put("course_name", record.getString("course_name"));
        try {
            item.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getString("ctime")).getTime() / 1000);
        } catch (ParseException e) {
            item.put("ctime", 0);
        }
        item.put("fav", record.getIntValue("fav"));
        item.put("ptype", pictures != null && !pictures.isEmpty() ? 1 : question.get("voice") != null ? 2 : 0);
        item.put("publish_num", 1);
        item.put("classes", String.valueOf(record.getIntValue("class_id")));
        item.put("words", question.getString("words"));
        item.put("voice", question.get("voice"));
        item.put("pics", pictures);
        return item;
    }

    /**
     * Stores a publication for the classes: source 0 makes a new one; otherwise the user's
     * publication source is replaced (its classes may change). Returns its id.
     */
    private static int publish(SchoolData data, int userId, int source, List<Integer> classIds, JSONObject fields)
            throws Command.Failure {
        if (classIds.isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no classes");
        }
        for (Integer classId : classIds) {
            if (!data.isTeacherOf(userId, classId)) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "not your class " + classId);
            }
        }
        String ctime = SchoolData.now();
        int eid = source;
        if (source != 0) {
            List<JSONObject> old = own(data, source, userId);
            ctime = old.get(0).getString("ctime");
            if (!fields.containsKey("answer") && old.get(0).containsKey("answer")) {
                fields.put("answer", old.get(0).get("answer"));
            }
            data.exercises.removeAll(old);
        } else {
            eid = data.newId();
        }
        JSONObject teacher = new JSONObject(true);
        teacher.put("id", userId);
        teacher.put("name", data.nameOf(userId));
        teacher.put("avatar", data.photoOf(userId));
        for (Integer classId : new TreeSet<Integer>(classIds)) {
            JSONObject record = new JSONObject(true);
            record.put("eid", eid);
            record.put("school_id", data.school.getIntValue("schoolId"));
            record.put("class_id", classId);
            record.put("status", 1);
            record.put("ctime", ctime);
            record.put("mtime", SchoolData.now());
            record.put("unread_t", 0);
            record.put("unread_s", data.studentsOf(classId).size());
            record.putAll(fields);
            record.put("teacher", teacher);
            record.put("user_id", userId);
            JSONArray readers = new JSONArray();
            readers.add(userId);
            record.put("read_by", readers);
            data.exercises.add(record);
        }
        return eid;
    }

    private static JSONObject find(SchoolData data, int eid, int classId) {
        for (JSONObject record : data.exercises) {
            if (record.getIntValue("eid") == eid && (classId == 0 || record.getIntValue("class_id") == classId)) {
                return record;
            }
        }
        return null;
    }

    /** The publication's record for the child's class, or its first record. */
    private static JSONObject record(SchoolData data, int eid, int childId) throws Command.Failure {
        JSONObject child = data.students.get(childId);
        JSONObject record = child == null ? null : find(data, eid, child.getIntValue("studentClassId"));
        if (record == null) {
            record = find(data, eid, 0);
        }
        if (record == null) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no such homework");
        }
        return record;
    }

    private static List<JSONObject> own(SchoolData data, int eid, int userId) throws Command.Failure {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Iterator<JSONObject> it = data.exercises.iterator(); it.hasNext(); ) {
            JSONObject record = it.next();
            if (record.getIntValue("eid") == eid) {
                if (record.getIntValue("user_id") != userId) {
                    throw new Command.Failure(HttpFront.ERR_REFUSED, "not your homework");
                }
                list.add(record);
            }
        }
        if (list.isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no such homework");
        }
        return list;
    }

    /** A record as the app's ExercisesData. */
    private static JSONObject view(SchoolData data, JSONObject record, int userId) {
        JSONObject item = record.clone();
        item.remove("read_by");
        item.remove("user_id");
        item.put("is_new", isRead(record, userId) ? 0 : 1);
        JSONObject klass = data.classes.get(record.getIntValue("class_id"));
        item.put("class_name", klass == null ? "" : klass.getString("className"));
        return item;
    }
}
