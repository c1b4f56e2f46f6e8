// Stands in for the school's app server: the school's data and everything posted to it, held in memory.
package com.mirotec.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * The school loaded from school.json (teachers with their accounts, classes with students and
 * parents, notice groups, IM groups, gifts, applications, the current release, weather stations,
 * grow tags, evaluation questions) and the records created by requests. Records are fastjson
 * objects whose keys are the JSON names the app reads. Every public method locks this object.
 */
public class SchoolData {

    public static final String DATA_FILE_PROPERTY = "school.data";

    public static class StoredFile {
        public final int id;
        public final String name;
        public final String contentType;
        public final byte[] bytes;
        public final String url;

        StoredFile(int id, String name, String contentType, byte[] bytes, String url) {
            this.id = id;
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
            this.url = url;
        }
    }

    final JSONObject school;
    final Map<Integer, JSONObject> teachers = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> classes = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> students = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> parents = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> noticeGroups = new LinkedHashMap<Integer, JSONObject>();
    final JSONArray imGroups;
    final JSONArray gifts;
    final JSONArray applications;
    final JSONObject release;
    final JSONArray weatherStations;
    final JSONArray places;
    final JSONArray growTags;
    final JSONObject evaluation;
    private final int startCoins;
    private final Map<Integer, Integer> coins = new HashMap<Integer, Integer>();

    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Set<String> replacedTokens = new HashSet<String>();
    private final Map<Integer, StoredFile> files = new LinkedHashMap<Integer, StoredFile>();
    final Map<Integer, JSONObject> pictures = new HashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> voices = new HashMap<Integer, JSONObject>();

    final List<JSONObject> notices = new ArrayList<JSONObject>();
    final List<JSONObject> inbox = new ArrayList<JSONObject>();
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    final List<JSONObject> classZone = new ArrayList<JSONObject>();
    final List<JSONObject> growTrees = new ArrayList<JSONObject>();
    final List<JSONObject> growBooks = new ArrayList<JSONObject>();
    final List<JSONObject> comments = new ArrayList<JSONObject>();
    final List<JSONObject> likes = new ArrayList<JSONObject>();
    final List<JSONObject> hubLog = new ArrayList<JSONObject>();
    final List<JSONObject> exercises = new ArrayList<JSONObject>();
    final List<JSONObject> answers = new ArrayList<JSONObject>();
    final List<JSONObject> albums = new ArrayList<JSONObject>();
    final Map<String, String> sounds = new HashMap<String, String>();
    final Map<Integer, Set<String>> blacklists = new HashMap<Integer, Set<String>>();
    final Set<String> deletedConversations = new LinkedHashSet<String>();
    final Map<String, Integer> associations = new HashMap<String, Integer>();
    final Map<Integer, Integer> classUse = new HashMap<Integer, Integer>();
    final Map<Integer, Integer> shares = new HashMap<Integer, Integer>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 10000;
    private String baseUrl = "";

    SchoolData(JSONObject source) {
        school = source.getJSONObject("school");
        for (JSONObject teacher : objects(source.getJSONArray("teachers"))) {
            teachers.put(teacher.getIntValue("userId"), teacher);
        }
        for (JSONObject klass : objects(source.getJSONArray("classes"))) {
            int classId = klass.getIntValue("classId");
            for (JSONObject student : objects(klass.getJSONArray("students"))) {
                student.put("studentClassId", classId);
                student.put("studentSchoolId", school.getIntValue("schoolId"));
                for (JSONObject parent : objects(student.getJSONArray("parents"))) {
                    parent.put("parentStudentId", student.getIntValue("studentId"));
                    parents.put(parent.getIntValue("parentId"), parent);
                }
                student.remove("parents");
                students.put(student.getIntValue("studentId"), student);
            }
            klass.remove("students");
            klass.put("classSchoolId", school.getIntValue("schoolId"));
            classes.put(classId, klass);
        }
        for (JSONObject group : objects(source.getJSONArray("noticeGroups"))) {
            noticeGroups.put(group.getIntValue("groupId"), group);
        }
        imGroups = array(source, "imGroups");
        gifts = array(source, "gifts");
        applications = array(source, "applications");
        weatherStations = array(source, "weatherStations");
        places = array(source, "places");
        growTags = array(source, "growTags");
        release = source.getJSONObject("release") == null ? new JSONObject() : source.getJSONObject("release");
        evaluation = source.getJSONObject("evaluation") == null ? new JSONObject() : source.getJSONObject("evaluation");
        startCoins = source.getIntValue("startCoins");
        JSONObject configured = source.getJSONObject("coins");
        if (configured != null) {
            for (String key : configured.keySet()) {
                coins.put(Integer.valueOf(key), configured.getIntValue(key));
            }
        }
    }

    private static JSONArray array(JSONObject source, String key) {
        JSONArray array = source.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    /**
     * Reads the data file: the system property school.data when set, else stubs/server/school.json
     * below the working folder, else school.json on the class path.
     */
    static SchoolData load() throws IOException {
        String configured = System.getProperty(DATA_FILE_PROPERTY);
        File file = configured != null ? new File(configured) : new File("stubs/server/school.json");
        String text;
        if (file.isFile()) {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = SchoolData.class.getResourceAsStream("/school.json");
            if (in == null) {
                throw new IOException("school data not found: " + file.getAbsolutePath());
            }
            try {
                text = new String(FormRequest.readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        }
        return new SchoolData(JSON.parseObject(text, Feature.OrderedField));
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized int newId() {
        return ++nextId;
    }

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    // ---- accounts and tokens ------------------------------------------------------------------

    synchronized JSONObject findAccount(String account, String password) {
        for (JSONObject teacher : teachers.values()) {
            if (account != null && account.equals(teacher.getString("account"))
                    && password != null && password.equals(teacher.getString("password"))) {
                return teacher;
            }
        }
        return null;
    }

    synchronized String issueToken(int userId) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> entry = it.next();
            if (entry.getValue() == userId) {
                replacedTokens.add(entry.getKey());
                it.remove();
            }
        }
        tokens.put(token.toString(), userId);
        return token.toString();
    }

    /** The user a token belongs to, or 0 for an unknown token. */
    public synchronized int userForToken(String token) {
        Integer userId = token == null ? null : tokens.get(token);
        return userId == null ? 0 : userId;
    }

    /** A token whose session a later login of the same account ended. */
    synchronized boolean isReplacedToken(String token) {
        return replacedTokens.contains(token);
    }

    synchronized void dropToken(String token) {
        tokens.remove(token);
        replacedTokens.remove(token);
    }

    /** The user record the app's UserInfo reads (no account or password). */
    synchronized JSONObject userInfo(int userId) {
        JSONObject teacher = teachers.get(userId);
        if (teacher == null) {
            return null;
        }
        JSONObject user = new JSONObject(true);
        for (String key : new String[]{"userId", "userName", "userNick", "userMobile", "userMail",
                "userBirthday", "userSex", "userPhoto"}) {
            user.put(key, teacher.get(key));
        }
        user.put("userStatus", 1);
        user.put("find_url", baseUrl + "/pages/find");
        user.put("firstLogin", teacher.getBooleanValue("loggedIn") ? 0 : 1);
        return user;
    }

    synchronized boolean isTeacherOf(int userId, int classId) {
        JSONObject klass = classes.get(classId);
        return klass != null && klass.getJSONArray("teacherIds") != null
                && klass.getJSONArray("teacherIds").contains(userId);
    }

    synchronized List<JSONObject> classesOf(int userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject klass : classes.values()) {
            if (isTeacherOf(userId, klass.getIntValue("classId"))) {
                list.add(klass);
            }
        }
        return list;
    }

    synchronized List<JSONObject> studentsOf(int classId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject student : students.values()) {
            if (student.getIntValue("studentClassId") == classId) {
                list.add(student);
            }
        }
        return list;
    }

    synchronized List<JSONObject> parentsOf(int studentId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject parent : parents.values()) {
            if (parent.getIntValue("parentStudentId") == studentId) {
                list.add(parent);
            }
        }
        return list;
    }

    /** Display name of a user id: a teacher's name or a parent's name. */
    synchronized String nameOf(int userId) {
        JSONObject teacher = teachers.get(userId);
        if (teacher != null) {
            return teacher.getString("userName");
        }
        for (JSONObject parent : parents.values()) {
            if (parent.getIntValue("parentUserId") == userId) {
                return parent.getString("parentName");
            }
        }
        return "";
    }

    synchronized String photoOf(int userId) {
        JSONObject teacher = teachers.get(userId);
        if (teacher != null) {
            return teacher.getString("userPhoto");
        }
        for (JSONObject parent : parents.values()) {
            if (parent.getIntValue("parentUserId") == userId) {
                return parent.getString("parentLogo");
            }
        }
        return "";
    }

    // ---- coins (IM gifts) ---------------------------------------------------------------------

    public synchronized int coins(int userId) {
        Integer value = coins.get(userId);
        return value == null ? startCoins : value;
    }

    /** Takes amount from the user's coins; false (and nothing taken) when he has too few. */
    synchronized boolean spendCoins(int userId, int amount) {
        int balance = coins(userId);
        if (balance < amount) {
            return false;
        }
        coins.put(userId, balance - amount);
        return true;
    }

    synchronized int addCoins(int userId, int amount) {
        int balance = coins(userId) + amount;
        coins.put(userId, balance);
        return balance;
    }

    // ---- files --------------------------------------------------------------------------------

    synchronized StoredFile storeFile(FormRequest.Part part) {
        int id = newId();
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" + id : new File(part.fileName).getName();
        String url;
        try {
            url = baseUrl + "/files/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            url = baseUrl + "/files/" + id + "/file";
        }
        StoredFile stored = new StoredFile(id, name, part.contentType, part.bytes, url);
        files.put(id, stored);
        return stored;
    }

    public synchronized StoredFile file(int id) {
        return files.get(id);
    }

    public synchronized List<StoredFile> files() {
        return new ArrayList<StoredFile>(files.values());
    }

    /** A VoiceData record for the "voice" part, or null when none was sent. */
    synchronized JSONObject storeVoice(FormRequest request) {
        FormRequest.Part part = request.file("voice");
        if (part == null) {
            return null;
        }
        StoredFile stored = storeFile(part);
        JSONObject voice = new JSONObject(true);
        voice.put("id", stored.id);
        voice.put("second", request.number("voice_second", 0));
        voice.put("url", stored.url);
        voice.put("time", now());
        voices.put(stored.id, voice);
        return voice;
    }

    /** A video record for the "video" part with its "video_cover" picture, or null when none was sent. */
    synchronized JSONObject storeVideo(FormRequest request) {
        FormRequest.Part part = request.file("video");
        if (part == null) {
            return null;
        }
        StoredFile stored = storeFile(part);
        JSONObject video = new JSONObject(true);
        video.put("id", stored.id);
        video.put("url", stored.url);
        video.put("cover", request.file("video_cover") == null ? "" : storeFile(request.file("video_cover")).url);
        video.put("second", request.number("video_second", 0));
        video.put("size", stored.bytes.length);
        return video;
    }

    /**
     * PictureData records for picture_names, in order: a name with a file part picture<i> is
     * stored; a name "id;url" names a picture already held (a homework being edited).
     */
    synchronized JSONArray storePictures(FormRequest request) {
        JSONArray list = new JSONArray();
        String names = request.text("picture_names");
        String[] split = names.isEmpty() ? new String[0] : names.split(",");
        int count = Math.max(split.length, countPictureParts(request));
        for (int i = 0; i < count; i++) {
            FormRequest.Part part = request.file("picture" + i);
            if (part != null) {
                list.add(storePicture(part));
            } else if (i < split.length && split[i].contains(";")) {
                String idText = split[i].substring(0, split[i].indexOf(';'));
                try {
                    JSONObject known = pictures.get(Integer.valueOf(idText.trim()));
                    if (known != null) {
                        list.add(known);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return list;
    }

    private static int countPictureParts(FormRequest request) {
        int count = 0;
        while (request.file("picture" + count) != null) {
            count++;
        }
        return count;
    }

    synchronized JSONObject storePicture(FormRequest.Part part) {
        StoredFile stored = storeFile(part);
        JSONObject picture = new JSONObject(true);
        picture.put("id", stored.id);
        picture.put("small", stored.url);
        picture.put("middle", stored.url);
        picture.put("big", stored.url);
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(stored.bytes));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException | RuntimeException ignored) {
        }
        picture.put("width", width);
        picture.put("height", height);
        picture.put("time", now());
        pictures.put(stored.id, picture);
        return picture;
    }

    // ---- records --------------------------------------------------------------------------------

    static JSONObject find(List<JSONObject> list, String key, int id) {
        for (JSONObject item : list) {
            if (item.getIntValue(key) == id) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> copy(List<JSONObject> list) {
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject item : list) {
            result.add(item.clone());
        }
        return result;
    }

    /** Notices sent with command 1060, each with its receivers. */
    public synchronized List<JSONObject> notices() {
        return copy(notices);
    }

    /** Received-notice entries: one per receiver and notice (owner = receiver's user id). */
    public synchronized List<JSONObject> inbox() {
        return copy(inbox);
    }

    /** Messages and photo shares sent to classes, students or grades (1011-1014, 1028, 1051, 1052). */
    public synchronized List<JSONObject> messages() {
        return copy(messages);
    }

    public synchronized List<JSONObject> classZonePosts() {
        return copy(classZone);
    }

    public synchronized List<JSONObject> growTrees() {
        return copy(growTrees);
    }

    public synchronized List<JSONObject> growBooks() {
        return copy(growBooks);
    }

    public synchronized List<JSONObject> comments() {
        return copy(comments);
    }

    public synchronized List<JSONObject> likes() {
        return copy(likes);
    }

    public synchronized List<JSONObject> hubLog() {
        return copy(hubLog);
    }

    /** Homework (1072) and exercises (1101), one record per class. */
    public synchronized List<JSONObject> exercises() {
        return copy(exercises);
    }

    /** The students' evaluation answers ({student_id, s_id, answer}), stored ones included (3006). */
    public synchronized List<JSONObject> evaluationAnswers() {
        return copy(objects(evaluation.getJSONArray("answers")));
    }

    public synchronized List<JSONObject> albums() {
        return copy(albums);
    }

    public synchronized JSONObject teacher(int userId) {
        JSONObject teacher = teachers.get(userId);
        return teacher == null ? null : teacher.clone();
    }

    public synchronized JSONObject student(int studentId) {
        JSONObject student = students.get(studentId);
        return student == null ? null : student.clone();
    }

    public synchronized List<JSONObject> parents() {
        return copy(new ArrayList<JSONObject>(parents.values()));
    }

    public synchronized Set<String> blacklist(int userId) {
        Set<String> set = blacklists.get(userId);
        return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(set);
    }

    /** Sound settings (1010, 1016) keyed "notification|conversation:user:type:id". */
    public synchronized Map<String, String> sounds() {
        return new HashMap<String, String>(sounds);
    }

    /** How often each class was reported used (1029 with school_id), by class id. */
    public synchronized Map<Integer, Integer> classUses() {
        return new HashMap<Integer, Integer>(classUse);
    }

    /** Conversations users deleted (1017), as "user:type:conversation id". */
    public synchronized Set<String> deletedConversations() {
        return new LinkedHashSet<String>(deletedConversations);
    }

    public synchronized int loggedInUsers() {
        return new LinkedHashSet<Integer>(tokens.values()).size();
    }
}
