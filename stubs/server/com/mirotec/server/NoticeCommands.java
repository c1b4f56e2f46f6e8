// Stands in for the school's app server: notices, notification groups and school messages.
package com.mirotec.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1060 send notice, 1092 delete a sent notice, 1009 delete a received notice, 1006 notification
 * groups, 1007 notices of one source (marks them read), 1008 clear a source, 1010 source sound,
 * 1027 receiver range, 1028 message to grades / all teachers.
 * A received notice is an inbox entry per receiver, filed under its source: from_type 1 the
 * school, 2 a class, 3 a notice group.
 */
class NoticeCommands {

    static final int FROM_SCHOOL = 1;
    static final int FROM_CLASS = 2;
    static final int FROM_GROUP = 3;

    static void register(Map<Integer, Command> commands, final SchoolData data) {
        commands.put(1060, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return AccountCommands.withData(sendNotice(data, request));
            }
        });
        commands.put(1092, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject notice = SchoolData.find(data.notices, "noticeId", request.number("notice_id", 0));
                if (notice == null || notice.getIntValue("userId") != request.userId()) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no such notice of yours");
                }
                data.notices.remove(notice);
                removeDeliveries(data, "notice", notice.getIntValue("noticeId"));
                return null;
            }
        });
        commands.put(1009, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int id = request.number("notice_id", 0);
                for (Iterator<JSONObject> it = data.inbox.iterator(); it.hasNext(); ) {
                    JSONObject entry = it.next();
                    if (entry.getIntValue("owner") == request.userId() && entry.getIntValue("notify_id") == id) {
                        it.remove();
                        return null;
                    }
                }
                throw new Failure(HttpFront.ERR_REFUSED, "no such received notice");
            }
        });
        commands.put(1006, new Command() {
            public JSONObject handle(FormRequest request) {
                JSONObject reply = AccountCommands.withData(notificationGroups(data, request.userId()));
                reply.put("groups", noticeGroups(data, request.userId()));
                ClassCommands.putTargets(data, request.userId(), reply);
                return reply;
            }
        });
        commands.put(1007, new Command() {
            public JSONObject handle(FormRequest request) {
                return AccountCommands.withData(readSource(data, request));
            }
        });
        commands.put(1008, new Command() {
            public JSONObject handle(FormRequest request) {
                int fromId = request.number("from_id", 0);
                int fromType = request.number("from_type", 0);
                int removed = 0;
                for (Iterator<JSONObject> it = data.inbox.iterator(); it.hasNext(); ) {
                    JSONObject entry = it.next();
                    if (entry.getIntValue("owner") == request.userId() && entry.getIntValue("notify_from_id") == fromId
                            && entry.getIntValue("notify_from_type") == fromType) {
                        it.remove();
                        removed++;
                    }
                }
                if (fromType == FROM_CLASS) {
                    HomeworkCommands.markClassRead(data, request.userId(), fromId);
                }
                JSONObject result = new JSONObject(true);
                result.put("removed", removed);
                return AccountCommands.withData(result);
            }
        });
        commands.put(1010, new Command() {
            public JSONObject handle(FormRequest request) {
                data.sounds.put("notification:" + request.userId() + ":" + request.number("from_type", 0) + ":"
                        + request.number("from_id", 0), request.text("sound"));
                return null;
            }
        });
        commands.put(1027, new Command() {
            public JSONObject handle(FormRequest request) {
                JSONObject range = new JSONObject(true);
                range.put("all_teachers", data.teachers.size());
                JSONArray grades = new JSONArray();
                Set<Integer> seen = new LinkedHashSet<Integer>();
                for (JSONObject klass : data.classes.values()) {
                    if (seen.add(klass.getIntValue("gradeId"))) {
                        JSONObject grade = new JSONObject(true);
                        grade.put("id", klass.getIntValue("gradeId"));
                        grade.put("name", klass.getString("grade"));
                        grades.add(grade);
                    }
                }
                range.put("grades", grades);
                return AccountCommands.withData(range);
            }
        });
        commands.put(1028, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                Set<Integer> teacherReceivers = new LinkedHashSet<Integer>();
                if (request.number("suid", 0) == 1) {
                    teacherReceivers.addAll(data.teachers.keySet());
                    teacherReceivers.remove(request.userId());
                }
                List<Integer> grades = request.ids("grades");
                Set<Integer> parentReceivers = new LinkedHashSet<Integer>();
                for (JSONObject klass : data.classes.values()) {
                    if (grades.contains(klass.getIntValue("gradeId"))) {
                        parentReceivers.addAll(parentUsers(data, data.studentsOf(klass.getIntValue("classId"))));
                    }
                }
                JSONObject voice = data.storeVoice(request);
                requireContent(request.text("content"), voice, null);
                Set<Integer> all = new LinkedHashSet<Integer>(teacherReceivers);
                all.addAll(parentReceivers);
                if (all.isEmpty()) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no receivers");
                }
                JSONObject message = ClassCommands.message(data, request, "school", request.text("content"), voice, null);
                message.put("grades", grades);
                message.put("all_teachers", request.number("suid", 0));
                message.put("receivers", new JSONArray(new ArrayList<Object>(all)));
                data.messages.add(message);
                deliver(data, all, data.school.getIntValue("schoolId"), FROM_SCHOOL, request.userId(),
                        "message", message.getIntValue("message_id"), request.text("content"), voice, null);
                return AccountCommands.withData(message);
            }
        });
    }

    static void requireContent(String words, JSONObject voice, JSONArray pictures) throws Command.Failure {
        if ((words == null || words.trim().isEmpty()) && voice == null && (pictures == null || pictures.isEmpty())) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "nothing to send");
        }
    }

    static Set<Integer> parentUsers(SchoolData data, Collection<JSONObject> students) {
        Set<Integer> users = new LinkedHashSet<Integer>();
        for (JSONObject student : students) {
            for (JSONObject parent : data.parentsOf(student.getIntValue("studentId"))) {
                users.add(parent.getIntValue("parentUserId"));
            }
        }
        return users;
    }

    /**
     * 1060. A new notice, or a forward of noticeId as a new notice; without forward, noticeId is
     * the id of the client's local draft and names nothing here. Receivers: "classes"
     * [{classid, students:[...]}] (no students = the whole class) reach the students' parents;
     * "groups" [{id, teachers:[...]}] (no teachers = every member) reach the group's teachers.
     * A recorded voice comes as the "voice" part, a video as "video" with "video_cover", local
     * pictures as picture_names/picture<i>; voiceId, videoId and pictureIds name ones already
     * held. The reply's data is the stored notice.
     */
    private static JSONObject sendNotice(SchoolData data, FormRequest request) throws Command.Failure {
        JSONObject posted;
        try {
            posted = JSON.parseObject(request.text("notice"));
        } catch (JSONException e) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "notice is not JSON");
        }
        if (posted == null) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "no notice");
        }
        int sender = request.userId();
        JSONObject original = null;
        if (posted.getBooleanValue("forward") && posted.getIntValue("noticeId") != 0) {
            original = SchoolData.find(data.notices, "noticeId", posted.getIntValue("noticeId"));
            if (original == null) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "no such notice of yours");
            }
        }
        Map<Integer, Set<Integer>> classReceivers = new LinkedHashMap<Integer, Set<Integer>>();
        for (JSONObject entry : receiverList(posted.getString("classes"))) {
            int classId = entry.containsKey("classid") ? entry.getIntValue("classid") : entry.getIntValue("id");
            if (!data.isTeacherOf(sender, classId)) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "not your class " + classId);
            }
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            JSONArray studentIds = entry.getJSONArray("students");
            for (JSONObject student : data.studentsOf(classId)) {
                if (studentIds == null || studentIds.isEmpty() || studentIds.contains(student.getIntValue("studentId"))) {
                    chosen.add(student);
                }
            }
            classReceivers.put(classId, parentUsers(data, chosen));
        }
        Map<Integer, Set<Integer>> groupReceivers = new LinkedHashMap<Integer, Set<Integer>>();
        for (JSONObject entry : receiverList(posted.getString("groups"))) {
            JSONObject group = data.noticeGroups.get(entry.getIntValue("id"));
            if (group == null) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "no such group " + entry.getIntValue("id"));
            }
            JSONArray chosen = entry.getJSONArray("teachers");
            Set<Integer> members = new LinkedHashSet<Integer>();
            for (Object member : group.getJSONArray("members")) {
                int memberId = ((Number) member).intValue();
                if (memberId != sender && (chosen == null || chosen.isEmpty() || chosen.contains(memberId))) {
                    members.add(memberId);
                }
            }
            groupReceivers.put(group.getIntValue("groupId"), members);
        }
        if (classReceivers.isEmpty() && groupReceivers.isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_REFUSED, "no receivers");
        }
        JSONObject voice = null;
        if (posted.getIntValue("voiceId") != 0) {
            voice = data.voices.get(posted.getIntValue("voiceId"));
        }
        if (voice == null && original != null && posted.getIntValue("voiceId") != 0) {
            voice = original.getJSONObject("voiceData");
        }
        if (voice == null) {
            voice = data.storeVoice(request);
        }
        JSONObject video = original != null && posted.getIntValue("videoId") != 0 ? original.getJSONObject("videoData") : null;
        if (video == null) {
            video = data.storeVideo(request);
        }
        JSONArray pictures = data.storePictures(request);
        String pictureIds = posted.getString("pictureIds");
        if (pictureIds != null) {
            for (String id : pictureIds.split(",")) {
                try {
                    JSONObject picture = data.pictures.get(Integer.valueOf(id.trim()));
                    if (picture != null) {
                        pictures.add(picture);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        requireContent(posted.getString("words"), voice, pictures);

        JSONObject notice = posted;
        int noticeId = data.newId();
        notice.put("noticeId", noticeId);
        notice.put("userId", sender);
        notice.put("schoolId", data.school.getIntValue("schoolId"));
        notice.put("createdTime", SchoolData.now());
        notice.put("originalTime", notice.getString("createdTime"));
        if (original != null) {
            notice.put("forwardedFrom", original.getIntValue("noticeId"));
        }
        notice.put("sent", true);
        notice.put("broadcast", "1".equals(request.text("broadcast")));
        notice.put("voiceId", voice == null ? 0 : voice.getIntValue("id"));
        notice.put("voiceData", voice);
        StringBuilder storedIds = new StringBuilder();
        for (Object picture : pictures) {
            storedIds.append(storedIds.length() == 0 ? "" : ",").append(((JSONObject) picture).getIntValue("id"));
        }
        notice.put("pictureIds", storedIds.toString());
        notice.put("pictureData", pictures);
        notice.put("videoId", video == null ? 0 : video.getIntValue("id"));
        notice.put("videoData", video);
        notice.remove("voice");
        notice.remove("video");
        notice.remove("picturePath");
        Set<Integer> receivers = new LinkedHashSet<Integer>();
        for (Map.Entry<Integer, Set<Integer>> entry : classReceivers.entrySet()) {
            receivers.addAll(entry.getValue());
            deliver(data, entry.getValue(), entry.getKey(), FROM_CLASS, sender, "notice", noticeId,
                    notice.getString("words"), voice, pictures);
        }
        for (Map.Entry<Integer, Set<Integer>> entry : groupReceivers.entrySet()) {
            receivers.addAll(entry.getValue());
            deliver(data, entry.getValue(), entry.getKey(), FROM_GROUP, sender, "notice", noticeId,
                    notice.getString("words"), voice, pictures);
        }
        notice.put("receivers", new JSONArray(new ArrayList<Object>(receivers)));
        notice.put("sentNum", receivers.size());
        notice.put("readNum", 0);
        data.notices.add(notice);
        return notice.clone();
    }

    private static List<JSONObject> receiverList(String text) throws Command.Failure {
        if (text == null || text.trim().isEmpty()) {
            return new ArrayList<JSONObject>();
        }
        try {
            return SchoolData.objects(JSON.parseArray(text));
        } catch (JSONException | ClassCastException e) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "receivers are not a JSON list");
        }
    }

    /** Files one inbox entry per receiver under the source (fromId, fromType). */
    static void deliver(SchoolData data, Collection<Integer> receivers, int fromId, int fromType, int sender,
            String kind, int itemId, String words, JSONObject voice, JSONArray pictures) {
        String time = SchoolData.now();
        for (Integer receiver : receivers) {
            JSONObject entry = new JSONObject(true);
            entry.put("notify_id", data.newId());
            entry.put("owner", receiver);
            entry.put("kind", kind);
            entry.put("item_id", itemId);
            entry.put("notify_school_id", data.school.getIntValue("schoolId"));
            entry.put("notify_from_id", fromId);
            entry.put("notify_from_type", fromType);
            entry.put("notify_from_name", sourceName(data, fromId, fromType));
            entry.put("notify_from_logo", sourceLogo(data, fromId, fromType));
            entry.put("notify_type_name", typeName(fromType));
            entry.put("notify_label", kind);
            entry.put("notify_words", words);
            entry.put("notify_time", time);
            entry.put("notify_time_str", time);
            entry.put("notify_voice_id", voice == null ? 0 : voice.getIntValue("id"));
            entry.put("voice", voice);
            entry.put("pictures", pictures == null ? new JSONArray() : pictures);
            entry.put("userId", sender);
            entry.put("userName", data.nameOf(sender));
            entry.put("userHead", data.photoOf(sender));
            JSONObject teacher = data.teachers.get(sender);
            entry.put("userSex", teacher == null ? 0 : teacher.getIntValue("userSex"));
            entry.put("userMobile", teacher == null ? "" : teacher.getString("userMobile"));
            entry.put("read", false);
            data.inbox.add(entry);
        }
    }

    static void removeDeliveries(SchoolData data, String kind, int itemId) {
        for (Iterator<JSONObject> it = data.inbox.iterator(); it.hasNext(); ) {
            JSONObject entry = it.next();
            if (kind.equals(entry.getString("kind")) && entry.getIntValue("item_id") == itemId) {
                it.remove();
            }
        }
    }

    static String sourceName(SchoolData data, int fromId, int fromType) {
        if (fromType == FROM_CLASS && data.classes.containsKey(fromId)) {
            return data.classes.get(fromId).getString("className");
        }
        if (fromType == FROM_GROUP && data.noticeGroups.containsKey(fromId)) {
            return data.noticeGroups.get(fromId).getString("name");
        }
        return data.school.getString("schoolName");
    }

    private static String sourceLogo(SchoolData data, int fromId, int fromType) {
        if (fromType == FROM_CLASS && data.classes.containsKey(fromId)) {
            return data.classes.get(fromId).getString("classLogo");
        }
        if (fromType == FROM_GROUP && data.noticeGroups.containsKey(fromId)) {
            return data.noticeGroups.get(fromId).getString("logo");
        }
        return data.school.getString("schoolLogo");
    }

    private static String typeName(int fromType) {
        switch (fromType) {
            case FROM_CLASS:
                return "class";
            case FROM_GROUP:
                return "group";
            default:
                return "school";
        }
    }

    /** One NotificationInfo per source the user has received notices from, newest first. */
    private static JSONArray notificationGroups(SchoolData data, int userId) {
        Map<String, JSONObject> sources = new LinkedHashMap<String, JSONObject>();
        for (JSONObject entry : data.inbox) {
            if (entry.getIntValue("owner") != userId) {
                continue;
            }
            int fromId = entry.getIntValue("notify_from_id");
            int fromType = entry.getIntValue("notify_from_type");
            String key = fromType + ":" + fromId;
            JSONObject source = sources.get(key);
            if (source == null) {
                source = new JSONObject(true);
                source.put("notification_school_id", data.school.getIntValue("schoolId"));
                source.put("notification_from_id", fromId);
                source.put("notification_type", fromType);
                source.put("notification_name", entry.getString("notify_from_name"));
                source.put("notification_logo", entry.getString("notify_from_logo"));
                source.put("notification_type_name", entry.getString("notify_type_name"));
                String sound = data.sounds.get("notification:" + userId + ":" + fromType + ":" + fromId);
                source.put("notification_sound", sound == null ? "open" : sound);
                source.put("classId", fromType == FROM_CLASS ? fromId : 0);
                source.put("unread", 0);
                sources.put(key, source);
            }
            if (entry.getIntValue("notify_id") > source.getIntValue("notification_id")) {
                source.put("notification_id", entry.getIntValue("notify_id"));
                source.put("notification_label", entry.getString("notify_label"));
                source.put("notification_words", entry.getString("notify_words"));
                source.put("notification_time", entry.getString("notify_time"));
                source.put("notification_time_str", entry.getString("notify_time_str"));
                source.put("notification_voice_id", entry.getIntValue("notify_voice_id"));
            }
            if (!entry.getBooleanValue("read")) {
                source.put("unread", source.getIntValue("unread") + 1);
            }
        }
        List<JSONObject> list = new ArrayList<JSONObject>(sources.values());
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("notification_id") - a.getIntValue("notification_id");
            }
        });
        return new JSONArray(new ArrayList<Object>(list));
    }

    /** NoticeGroupsInfo of every notice group, with its members. */
    private static JSONArray noticeGroups(SchoolData data, int userId) {
        JSONArray list = new JSONArray();
        for (JSONObject group : data.noticeGroups.values()) {
            JSONObject item = new JSONObject(true);
            item.put("userId", userId);
            item.put("schoolId", data.school.getIntValue("schoolId"));
            item.put("groupId", group.getIntValue("groupId"));
            item.put("name", group.getString("name"));
            item.put("logo", group.getString("logo"));
            item.put("logoUrl", group.getString("logo"));
            item.put("orgid", group.getIntValue("orgid"));
            item.put("canNotice", group.getIntValue("canNotice"));
            JSONArray memberIds = group.getJSONArray("members");
            item.put("num", memberIds.size());
            StringBuilder members = new StringBuilder();
            JSONArray memberList = new JSONArray();
            for (Object id : memberIds) {
                int memberId = ((Number) id).intValue();
                if (members.length() > 0) {
                    members.append(',');
                }
                members.append(memberId);
                JSONObject teacher = data.teachers.get(memberId);
                if (teacher != null) {
                    JSONObject member = new JSONObject(true);
                    member.put("userId", userId);
                    member.put("schoolId", data.school.getIntValue("schoolId"));
                    member.put("groupId", group.getIntValue("groupId"));
                    member.put("memberId", memberId);
                    member.put("name", teacher.getString("userName"));
                    member.put("head", teacher.getString("userPhoto"));
                    member.put("sex", teacher.getIntValue("userSex"));
                    member.put("mobile", teacher.getString("userMobile"));
                    member.put("label", teacher.getString("duty"));
                    member.put("actived", teacher.getBooleanValue("loggedIn") ? 1 : 0);
                    memberList.add(member);
                }
            }
            item.put("members", members.toString());
            item.put("member_list", memberList);
            list.add(item);
        }
        return list;
    }

    /**
     * 1007: the user's notices from one source, newest first: direction "new" gives those after
     * last_id (the newest when last_id is not positive), "old" those before last_id; at most
     * count. The returned ones, and every one up to notify_id, become read.
     */
    private static JSONArray readSource(SchoolData data, FormRequest request) {
        int fromId = request.number("from_id", 0);
        int fromType = request.number("from_type", 0);
        int lastId = request.number("last_id", -1);
        int notifyId = request.number("notify_id", 0);
        int count = request.number("count", 20);
        if (count <= 0) {
            count = 20;
        }
        boolean older = "old".equals(request.text("direction"));
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject entry : data.inbox) {
            if (entry.getIntValue("owner") == request.userId() && entry.getIntValue("notify_from_id") == fromId
                    && entry.getIntValue("notify_from_type") == fromType) {
                int id = entry.getIntValue("notify_id");
                if (lastId <= 0 || (older ? id < lastId : id > lastId)) {
                    matching.add(entry);
                }
                if (notifyId > 0 && id <= notifyId) {
                    entry.put("read", true);
                }
            }
        }
        Collections.sort(matching, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.getIntValue("notify_id") - a.getIntValue("notify_id");
            }
        });
        JSONArray list = new JSONArray();
        for (JSONObject entry : matching.subList(0, Math.min(count, matching.size()))) {
            entry.put("read", true);
            if ("notice".equals(entry.getString("kind"))) {
                JSONObject notice = SchoolData.find(data.notices, "noticeId", entry.getIntValue("item_id"));
                if (notice != null) {
                    notice.put("readNum", readCount(data, notice.getIntValue("noticeId")));
                }
            }
            JSONObject item = entry.clone();
            item.remove("owner");
            list.add(item);
        }
        return list;
    }

    private static int readCount(SchoolData data, int noticeId) {
        Set<Integer> readers = new LinkedHashSet<Integer>();
        for (JSONObject entry : data.inbox) {
            if ("notice".equals(entry.getString("kind")) && entry.getIntValue("item_id") == noticeId
                    && entry.getBooleanValue("read")) {
                readers.add(entry.getIntValue("owner"));
            }
        }
        return readers.size();
    }
}
