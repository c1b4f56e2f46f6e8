// Stands in for the school's app server: account, profile, contacts and settings commands.
package com.mirotec.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1001 login, 1002 logout, 1023 profile update, 1041 upgrade check, 1094 teacher info,
 * 1096 parent info, 1057 application box, 1038 family member / parent registration,
 * 1043 child update, 1061 association, 1097 weather, 1042 share done, 1063/1064 black list,
 * 1016/1017 conversation sound / deletion, 1024 password change.
 */
class AccountCommands {

    static void register(Map<Integer, Command> commands, final SchoolData data) {
        commands.put(1001, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject teacher = data.findAccount(request.text("account"), request.text("password"));
                if (teacher == null) {
                    throw new Failure(1003, "wrong account or password");
                }
                int userId = teacher.getIntValue("userId");
                String token = data.issueToken(userId);
                JSONObject user = data.userInfo(userId);
                user.put("verify", token);
                teacher.put("loggedIn", true);
                JSONObject reply = new JSONObject(true);
                reply.put("verify", token);
                reply.put("user", user);
                reply.put("status", status(data, userId));
                return reply;
            }
        });
        commands.put(1002, new Command() {
            public JSONObject handle(FormRequest request) {
                data.dropToken(request.text("verify"));
                return null;
            }
        });
        commands.put(1023, new Command() {
            public JSONObject handle(FormRequest request) {
                JSONObject teacher = data.teachers.get(request.userId());
                putIfSent(request, "name", teacher, "userName");
                putIfSent(request, "nickname", teacher, "userNick");
                putIfSent(request, "birthday", teacher, "userBirthday");
                putIfSent(request, "email", teacher, "userMail");
                putIfSent(request, "phone", teacher, "userMobile");
                if (request.has("sex")) {
                    teacher.put("userSex", request.number("sex", teacher.getIntValue("userSex")));
                }
                FormRequest.Part photo = request.file("photo");
                if (photo != null) {
                    teacher.put("userPhoto", data.storeFile(photo).url);
                }
                return withData(data.userInfo(request.userId()));
            }
        });
        commands.put(1024, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject teacher = data.teachers.get(request.userId());
                if (!teacher.getString("password").equals(request.text("old_password"))) {
                    throw new Failure(1003, "wrong password");
                }
                if (request.text("new_password").isEmpty()) {
                    throw new Failure(HttpFront.ERR_ARGUMENT, "no new password");
                }
                teacher.put("password", request.text("new_password"));
                return null;
            }
        });
        commands.put(1041, new Command() {
            public JSONObject handle(FormRequest request) {
                JSONObject result = new JSONObject(true);
                int latest = data.release.getIntValue("versionCode");
                boolean newer = latest > request.number("version_code", 0);
                result.put("has_update", newer ? 1 : 0);
                if (newer) {
                    result.putAll(data.release);
                }
                return withData(result);
            }
        });
        commands.put(1094, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject info = colleague(data, request.number("user_id", 0));
                if (info == null) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no such teacher");
                }
                putTeacherProfile(data, info);
                return withData(info);
            }
        });
        commands.put(1096, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject info = parentInfo(data, request.number("user_id", 0));
                if (info == null) {
                    throw new Failure(HttpFront.ERR_REFUSED, "no such parent");
                }
                putParentProfile(data, info, request.number("user_id", 0));
                return withData(info);
            }
        });
        commands.put(1057, new Command() {
            public JSONObject handle(FormRequest request) {
                JSONArray list = new JSONArray();
                for (JSONObject app : SchoolData.objects(data.applications)) {
                    JSONObject item = app.clone();
                    item.put("schoolIdOrChildId", request.number("user_id", request.userId()));
                    list.add(item);
                }
                return withData(list);
            }
        });
        commands.put(1038, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                return withData(saveFamilyMember(data, request));
            }
        });
        commands.put(1043, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                JSONObject student = data.students.get(request.number("child_id", 0));
                if (student == null || !data.isTeacherOf(request.userId(), student.getIntValue("studentClassId"))) {
                    throw new Failure(HttpFront.ERR_REFUSED, "not a child of your classes");
                }
                putIfSent(request, "name", student, "studentName");
                putIfSent(request, "birthday", student, "studentBirthday");
                putIfSent(request, "nickname", student, "nickname");
                putIfSent(request, "height", student, "height");
                putIfSent(request, "weight", student, "weight");
                if (request.has("sex")) {
                    student.put("studentSex", request.number("sex", student.getIntValue("studentSex")));
                }
                FormRequest.Part photo = request.file("photo");
                if (photo != null) {
                    student.put("studentLogo", data.storeFile(photo).url);
                }
                return withData(student.clone());
            }
        });
        commands.put(1061, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                int childId = request.number("child_id", 0);
                if (!data.students.containsKey(childId) || request.text("user_key").isEmpty()) {
                    throw new Failure(HttpFront.ERR_REFUSED, "unknown child or key");
                }
                data.associations.put(request.text("user_key"), childId);
                return null;
            }
        });
        commands.put(1097, new Command() {
            public JSONObject handle(FormRequest request) {
                double latitude = request.decimal("latitude", 0);
                double longitude = request.decimal("longitude", 0);
                JSONObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JSONObject station : SchoolData.objects(data.weatherStations)) {
                    double dLat = station.getDoubleValue("latitude") - latitude;
                    double dLon = station.getDoubleValue("longitude") - longitude;
                    double distance = dLat * dLat + dLon * dLon;
                    if (distance < best) {
                        best = distance;
                        nearest = station;
                    }
                }
                JSONArray list = new JSONArray();
                if (nearest != null) {
                    JSONObject location = new JSONObject(true);
                    location.put("name", nearest.getString("name"));
                    JSONObject now = new JSONObject(true);
                    now.put("text", nearest.getString("text"));
                    now.put("temperature", nearest.getString("temperature"));
                    JSONObject weather = new JSONObject(true);
                    weather.put("location", location);
                    weather.put("now", now);
                    list.add(weather);
                }
                return withData(list);
            }
        });
        commands.put(1042, new Command() {
            public JSONObject handle(FormRequest request) {
                int userId = request.number("user_id", request.userId());
                Integer count = data.shares.get(userId);
                data.shares.put(userId, count == null ? 1 : count + 1);
                JSONObject result = new JSONObject(true);
                result.put("shares", data.shares.get(userId));
                return withData(result);
            }
        });
        commands.put(1063, new Command() {
            public JSONObject handle(FormRequest request) {
                blacklist(data, request.userId()).add(request.number("type", 0) + ":" + request.number("contact_id", 0));
                return contactReply(request);
            }
        });
        commands.put(1064, new Command() {
            public JSONObject handle(FormRequest request) throws Failure {
                if (!blacklist(data, request.userId()).remove(request.number("type", 0) + ":" + request.number("contact_id", 0))) {
                    throw new Failure(HttpFront.ERR_REFUSED, "not on the black list");
                }
                return contactReply(request);
            }
        });
        commands.put(1016, new Command() {
            public JSONObject handle(FormRequest request) {
                data.sounds.put("conversation:" + request.userId() + ":" + request.number("type", 0) + ":"
                        + request.text("conversation_id"), request.text("sound"));
                return null;
            }
        });
        commands.put(1017, new Command() {
            public JSONObject handle(FormRequest request) {
                data.deletedConversations.add(request.userId() + ":" + request.number("type", 0) + ":"
                        + request.text("conversation_id"));
                return null;
            }
        });
    }

    static JSONObject withData(Object value) {
        JSONObject reply = new JSONObject(true);
        reply.put("data", value);
        return reply;
    }

    private static void putIfSent(FormRequest request, String field, JSONObject target, String key) {
        if (request.has(field)) {
            target.put(key, request.text(field));
        }
    }

    private static JSONObject contactReply(FormRequest request) {
        JSONObject reply = new JSONObject(true);
        reply.put("contact_id", request.number("contact_id", 0));
        return reply;
    }

    private static Set<String> blacklist(SchoolData data, int userId) {
        Set<String> set = data.blacklists.get(userId);
        if (set == null) {
            set = new LinkedHashSet<String>();
            data.blacklists.put(userId, set);
        }
        return set;
    }

    /**
     * StatusInfo of the user: counts of what waits for him, as the JSON texts the app reads back
     * (unread notices per school, posts of others per class zone, likes and comments of others
     * on his class-zone posts per class; grow records of others on his classes' children and
     * likes and comments of others on his grow records, as counts).
     */
    static JSONObject status(SchoolData data, int userId) {
        int unread = 0;
        for (JSONObject entry : data.inbox) {
            if (entry.getIntValue("owner") == userId && !entry.getBooleanValue("read")) {
                unread++;
            }
        }
        List<Integer> classIds = new ArrayList<Integer>();
        for (JSONObject klass : data.classesOf(userId)) {
            classIds.add(klass.getIntValue("classId"));
        }
        JSONArray classFeeds = new JSONArray();
        JSONArray classFc = new JSONArray();
        int treeFeeds = 0;
        for (Integer classId : classIds) {
            int posts = 0;
            for (JSONObject post : data.classZone) {
                if (post.getIntValue("class_id") == classId && post.getIntValue("user_id") != userId) {
                    posts++;
                }
            }
            if (posts > 0) {
                JSONObject feed = new JSONObject(true);
                feed.put("class_id", classId);
                feed.put("num", posts);
                classFeeds.add(feed);
            }
            int logged = 0;
            for (JSONObject entry : data.hubLog) {
                if (entry.getIntValue("owner") == userId && entry.getIntValue("feed_type") == HubCommands.FEED_CLASS_ZONE
                        && entry.getIntValue("class_id") == classId) {
                    logged++;
                }
            }
            if (logged > 0) {
                JSONObject badge = new JSONObject(true);
                badge.put("num", logged);
                JSONObject fc = new JSONObject(true);
                fc.put("class_id", classId);
                fc.put("badge", badge);
                classFc.add(fc);
            }
            for (JSONObject child : data.studentsOf(classId)) {
                for (JSONObject record : data.growTrees) {
                    if (record.getIntValue("child_id") == child.getIntValue("studentId")
                            && record.getIntValue("user_id") != userId) {
                        treeFeeds++;
                    }
                }
            }
        }
        int treeFc = 0;
        for (JSONObject entry : data.hubLog) {
            if (entry.getIntValue("owner") == userId && entry.getIntValue("feed_type") == HubCommands.FEED_GROW_TREE) {
                treeFc++;
            }
        }
        JSONObject fcData = new JSONObject(true);
        fcData.put("classzone", classFc);
        JSONObject notice = new JSONObject(true);
        notice.put("school_id", data.school.getIntValue("schoolId"));
        notice.put("num", unread);
        JSONObject status = new JSONObject(true);
        status.put("statusId", userId);
        JSONArray notices = new JSONArray();
        notices.add(notice);
        status.put("notice", notices.toJSONString());
        status.put("newClassFeed", classFeeds.toJSONString());
        status.put("newClassFc", fcData.toJSONString());
        status.put("newTreeFeed", String.valueOf(treeFeeds));
        status.put("newTreeFc", String.valueOf(treeFc));
        status.put("appPractice", data.applications.isEmpty() ? 0 : 1);
        status.put("app_exercises", data.applications.isEmpty() ? 0 : 1);
        return status;
    }

    static JSONObject colleague(SchoolData data, int userId) {
        JSONObject teacher = data.teachers.get(userId);
        if (teacher == null) {
            return null;
        }
        JSONObject info = new JSONObject(true);
        info.put("colleagueId", userId);
        info.put("colleagueUserId", userId);
        info.put("colleague_school_id", data.school.getIntValue("schoolId"));
        info.put("colleagueName", teacher.getString("userName"));
        info.put("colleagueLogo", teacher.getString("userPhoto"));
        info.put("colleagueTelephone", teacher.getString("userMobile"));
        info.put("colleagueDuty", teacher.getString("duty"));
        info.put("actived", teacher.getBooleanValue("loggedIn") ? 1 : 0);
        JSONArray classes = new JSONArray();
        for (JSONObject klass : data.classesOf(userId)) {
            JSONObject item = new JSONObject(true);
            item.put("classId", klass.getIntValue("classId"));
            item.put("className", klass.getString("className"));
            classes.add(item);
        }
        info.put("classes", classes);
        return info;
    }

    /** The profile the app keeps of a teacher: uid, name, head and schools [{id, name, logo, classes}]. */
    private static void putTeacherProfile(SchoolData data, JSONObject info) {
        info.put("uid", info.getIntValue("colleagueId"));
        info.put("name", info.getString("colleagueName"));
        info.put("head", info.getString("colleagueLogo"));
        JSONArray classes = new JSONArray();
        for (Object item : info.getJSONArray("classes")) {
            JSONObject clazz = new JSONObject(true);
            clazz.put("class_name", ((JSONObject) item).getString("className"));
            clazz.put("course", info.getString("colleagueDuty"));
            classes.add(clazz);
        }
        JSONObject school = new JSONObject(true);
        school.put("id", data.school.getIntValue("schoolId"));
        school.put("name", data.school.getString("schoolName"));
        school.put("logo", data.school.getString("schoolLogo"));
        school.put("classes", classes);
        JSONArray schools = new JSONArray();
        schools.add(school);
        info.put("schools", schools);
    }

    /** The profile the app keeps of a parent: uid, name, head and children [{name, sex, head, schools}]. */
    private static void putParentProfile(SchoolData data, JSONObject info, int uid) {
        info.put("uid", uid);
        info.put("name", info.getString("parentName"));
        info.put("head", info.getString("parentLogo") == null ? "" : info.getString("parentLogo"));
        JSONArray children = new JSONArray();
        for (Object item : info.getJSONArray("children")) {
            JSONObject student = data.students.get(((JSONObject) item).getIntValue("studentId"));
            JSONObject school = new JSONObject(true);
            school.put("name", data.school.getString("schoolName"));
            JSONArray classNames = new JSONArray();
            classNames.add(((JSONObject) item).getString("className"));
            school.put("classes", classNames);
            JSONArray schools = new JSONArray();
            schools.add(school);
            JSONObject child = new JSONObject(true);
            child.put("name", student.getString("studentName"));
            child.put("sex", student.getIntValue("studentSex"));
            child.put("head", student.getString("studentLogo") == null ? "" : student.getString("studentLogo"));
            child.put("schools", schools);
            children.add(child);
        }
        info.put("children", children);
    }

    /** A parent found by user id or parent id, with all his children. */
    static JSONObject parentInfo(SchoolData data, int id) {
        JSONObject found = null;
        for (JSONObject parent : data.parents.values()) {
            if (parent.getIntValue("parentUserId") == id || parent.getIntValue("parentId") == id) {
                found = parent;
                break;
            }
        }
        JSONArray children = new JSONArray();
        for (JSONObject parent : data.parents.values()) {
            if (found != null && parent.getIntValue("parentUserId") == found.getIntValue("parentUserId")) {
                JSONObject student = data.students.get(parent.getIntValue("parentStudentId"));
                if (student != null) {
                    JSONObject child = new JSONObject(true);
                    child.put("studentId", student.getIntValue("studentId"));
                    child.put("studentName", student.getString("studentName"));
                    child.put("classId", student.getIntValue("studentClassId"));
                    JSONObject klass = data.classes.get(student.getIntValue("studentClassId"));
                    child.put("className", klass == null ? "" : klass.getString("className"));
                    child.put("relation", parent.getString("parentType"));
                    children.add(child);
                }
            }
        }
        if (found == null) {
            return null;
        }
        JSONObject info = found.clone();
        info.put("children", children);
        return info;
    }

    /**
     * 1038: relations [{child_id, relation}] name the children; a new parent (parent_id empty)
     * gets one parent row per child under one new user id, a known parent_id is updated.
     */
    private static JSONObject saveFamilyMember(SchoolData data, FormRequest request) throws Command.Failure {
        if (request.text("name").trim().isEmpty()) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "name is required");
        }
        JSONArray relations;
        try {
            relations = JSON.parseArray(request.text("relations").isEmpty() ? "[]" : request.text("relations"));
        } catch (JSONException e) {
            throw new Command.Failure(HttpFront.ERR_ARGUMENT, "relations is not a JSON array");
        }
        String photo = null;
        if (request.file("photo") != null) {
            photo = data.storeFile(request.file("photo")).url;
        }
        int parentId = request.number("parent_id", 0);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        if (parentId != 0) {
            JSONObject known = data.parents.get(parentId);
            if (known == null) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "no such parent");
            }
            for (JSONObject parent : data.parents.values()) {
                if (parent.getIntValue("parentUserId") == known.getIntValue("parentUserId")) {
                    rows.add(parent);
                }
            }
        } else {
            int parentUserId = data.newId();
            for (JSONObject relation : SchoolData.objects(relations)) {
                JSONObject student = data.students.get(relation.getIntValue("child_id"));
                if (student == null) {
                    continue;
                }
                JSONObject parent = new JSONObject(true);
                int id = data.newId();
                parent.put("parentId", id);
                parent.put("parentUserId", parentUserId);
                parent.put("parentStudentId", student.getIntValue("studentId"));
                parent.put("parentType", relation.getString("relation"));
                data.parents.put(id, parent);
                rows.add(parent);
            }
            if (rows.isEmpty()) {
                throw new Command.Failure(HttpFront.ERR_REFUSED, "no known child in relations");
            }
        }
        for (JSONObject parent : rows) {
            parent.put("parentName", request.text("name"));
            parent.put("parentTelephone", request.text("phone"));
            parent.put("parentSex", request.text("sex"));
            parent.put("parentBirthday", request.text("birthday"));
            parent.put("parentMail", request.text("email"));
            if (photo != null) {
                parent.put("parentLogo", photo);
            }
            for (JSONObject relation : SchoolData.objects(relations)) {
                if (relation.getIntValue("child_id") == parent.getIntValue("parentStudentId")) {
                    parent.put("parentType", relation.getString("relation"));
                }
            }
        }
        return parentInfo(data, rows.get(0).getIntValue("parentId"));
    }
}
