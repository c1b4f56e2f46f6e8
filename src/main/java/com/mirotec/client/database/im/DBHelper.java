/*
 * Keeps one process-wide instance, created by EdugateApplication.onCreate through init, that opens
 * its own SQLite file once and holds the writable database shared by the message and mute DAOs.
 * Conversation and message methods work on that file directly. The static contact methods read the
 * teacher data through the content resolver and EdugateProvider, selecting rows by the id that
 * EdugateApplication.getUserId returns. The contact fill methods add only ids that are not yet in
 * the map they receive. The order in which a caller runs them therefore decides whose name, logo
 * and phone a shared contact keeps.
 */
package com.mirotec.client.database.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.framework.im.immanager.ContactInfo2;
import com.mirotec.client.framework.object.teacher.ChatGroupInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM store: conversations, messages and muted contacts in their own SQLite database, plus
 * contact lookups that read the teacher data through content://edugate.teacher. Message lists
 * come newest first; offsets count from the newest message.
 */
public class DBHelper {

    /**
     * Separate from edugate.db, so the IM data cannot be reached through EdugateProvider.
     */
    private static final String DATABASE_NAME = "edugate_im.db";
    /**
     * onUpgrade is empty, so raising this number runs no migration. An existing file only records
     * the new version and keeps its tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String CONVERSATIONS = "conversations";

    /**
     * Replaced by every init call, together with its database and DAOs. Objects taken from an
     * earlier instance keep using that instance's database.
     */
    private static DBHelper instance;

    private final SQLiteDatabase db;
    private final MessagesDao messagesDao;
    private final MuteContactDao muteContactDao;

    private DBHelper(Context context) {
        // The helper object itself is not kept, only the database it opens. The file is therefore
        // opened or created right here, on the thread that calls init.
        db = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is AUTOINCREMENT, so ids only grow and a deleted conversation's id is not
                // reused. last_read_msg and draft back lastReadMsg and draft in Conversations.
                db.execSQL("CREATE TABLE conversations(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "user_id INTEGER NOT NULL," + "opposite_id INTEGER," + "chat_type INTEGER,"
                        + "conversation_type INTEGER," + "new_message_count INTEGER,"
                        + "last_read_msg INTEGER," + "draft TEXT);");
                // The message and mute tables are created by their DAOs within the same onCreate
                // as conversations.
                MessagesDao.createTable(db);
                MuteContactDao.createTable(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        messagesDao = new MessagesDao(db);
        muteContactDao = new MuteContactDao(db);
    }

    public static void init(Context context) {
        // Uses the application context, so the instance does not hold on to an activity.
        instance = new DBHelper(context.getApplicationContext());
    }

    /**
     * Null until init has run.
     */
    public static DBHelper getInstance() {
        return instance;
    }

    public MessagesDao getMessagesDao() {
        return messagesDao;
    }

    public MuteContactDao getMuteContactDao() {
        return muteContactDao;
    }

    public MuteContact getMute(int contactId, int type, int userId) {
        return muteContactDao.find(contactId, type, userId);
    }

    // ── Conversations ─────────────────────────────────────

    public List<Conversations> getConversationByUserID(int userId) {
        List<Conversations> list = new ArrayList<Conversations>();
        // Ascending _id is creation order. No rows gives an empty list, and the cursor is closed
        // even if a getter throws.
        Cursor cursor = db.query(CONVERSATIONS, null, "user_id=?", new String[]{String.valueOf(userId)},
                null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                Conversations conversation = new Conversations();
                conversation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                conversation.setUser_id(cursor.getInt(cursor.getColumnIndex("user_id")));
                conversation.setOpposite_id(cursor.getInt(cursor.getColumnIndex("opposite_id")));
                conversation.setChat_type(cursor.getInt(cursor.getColumnIndex("chat_type")));
                conversation.setConversation_type(cursor.getInt(cursor.getColumnIndex("conversation_type")));
                conversation.setNew_message_count(cursor.getInt(cursor.getColumnIndex("new_message_count")));
                conversation.setLastReadMsg(cursor.getLong(cursor.getColumnIndex("last_read_msg")));
                conversation.setDraft(cursor.getString(cursor.getColumnIndex("draft")));
                list.add(conversation);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Stores a new conversation and gives it its row id.
     */
    public long insertConversation(Conversations conversation) {
        // toValues leaves _id out, so SQLite picks it. Writing it back lets updateConversation and
        // deleteConversationById find the row.
        long id = db.insert(CONVERSATIONS, null, toValues(conversation));
        conversation.setId(id);
        return id;
    }

    public void updateConversation(Conversations conversation) {
        // Every column is rewritten from the object, so a stale copy overwrites newer counts or
        // drafts.
        db.update(CONVERSATIONS, toValues(conversation), "_id=?",
                new String[]{String.valueOf(conversation.getId())});
    }

    /**
     * Removes the conversation together with its messages.
     */
    public void deleteConversationById(long conversationId) {
        // Messages are deleted first, then the row. A conversation with no messages still has its
        // row removed.
        deleteMessagesByConversationId(conversationId);
        db.delete(CONVERSATIONS, "_id=?", new String[]{String.valueOf(conversationId)});
    }

    private static ContentValues toValues(Conversations conversation) {
        ContentValues values = new ContentValues();
        values.put("user_id", conversation.getUser_id());
        values.put("opposite_id", conversation.getOpposite_id());
        values.put("chat_type", conversation.getChat_type());
        values.put("conversation_type", conversation.getConversation_type());
        values.put("new_message_count", conversation.getNew_message_count());
        values.put("last_read_msg", conversation.getLastReadMsg());
        values.put("draft", conversation.getDraft());
        return values;
    }

    // ── Messages ──────────────────────────────────────────

    public List<Messages> getMessageByConversationID(long conversationId, int limit, int offset) {
        // Newest first by _id. Example: limit 20 with offset 0 gives the 20 newest messages;
        // offset 20 gives the next 20 older ones.
        return messagesDao.query("SELECT * FROM messages WHERE conversation_id=? ORDER BY _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(conversationId), String.valueOf(limit), String.valueOf(offset)});
    }

    public List<Messages> getMessageByConversationIDAndKeyword(long conversationId, String keyword, int limit,
                                                               int offset) {
        // The keyword is wrapped in %, so it matches anywhere in content. A % or _ inside the
        // keyword acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case.
        return messagesDao.query("SELECT * FROM messages WHERE conversation_id=? AND content LIKE ? "
                        + "ORDER BY _id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(conversationId), "%" + keyword + "%", String.valueOf(limit),
                        String.valueOf(offset)});
    }

    /**
     * The number of messages of the conversation newer than the given one, which is that
     * message's offset in getMessageByConversationID.
     */
    public int getMessageOffsetById(long conversationId, long messageId) {
        // Example: in a conversation with ids 10 to 15, messageId 12 counts 13, 14 and 15, giving
        // 3. Offset 3 in getMessageByConversationID then starts at message 12.
        return count("SELECT COUNT(*) FROM messages WHERE conversation_id=? AND _id>?",
                new String[]{String.valueOf(conversationId), String.valueOf(messageId)});
    }

    public int getAllMessageNumByConversationID(long conversationId) {
        return count("SELECT COUNT(*) FROM messages WHERE conversation_id=?",
                new String[]{String.valueOf(conversationId)});
    }

    public void insertMessage(Messages message) {
        messagesDao.insert(message);
    }

    public void updateMsg(Messages message) {
        messagesDao.update(message);
    }

    public void deleteMsg(Long id) {
        messagesDao.delete(id);
    }

    public void deleteMessagesByConversationId(long conversationId) {
        // Deletes on the table directly rather than through the DAO; deleteConversationById relies
        // on it.
        db.delete(MessagesDao.TABLE, "conversation_id=?", new String[]{String.valueOf(conversationId)});
    }

    private int count(String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            // 0 when the query returns no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    // ── Contacts from the teacher data ────────────────────

    private static Cursor query(Context context, String path, String selection, String[] args) {
        // Null whenever the provider returns null, which it does for a path that names no table or
        // view.
        return context.getContentResolver().query(Uri.parse("content://edugate.teacher/" + path), null,
                selection, args, null);
    }

    private static String currentUser(Context context) {
        // The id as text, for use as a selection argument.
        return String.valueOf(EdugateApplication.getUserId(context));
    }

    /**
     * Parent count per student of one class.
     */
    public static Map<Integer, Integer> getParentCountByClassId(Context context, int classId) {
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        // Every parent_view row for the class counts once toward its student_id. Example: rows for
        // students 4, 4 and 9 give {4: 2, 9: 1}. A student with no row is absent from the map, not
        // 0.
        Cursor cursor = query(context, "parent_view", "class_id=?", new String[]{String.valueOf(classId)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int studentId = cursor.getInt(cursor.getColumnIndex("student_id"));
                Integer count = counts.get(studentId);
                counts.put(studentId, count == null ? 1 : count + 1);
            }
            cursor.close();
        }
        return counts;
    }

    public static Map<Integer, ClassInfo> getAllClassInfo(Context context) {
        Map<Integer, ClassInfo> classes = new HashMap<Integer, ClassInfo>();
        // Reads all rows of class_view with no filter here. A later row with the same class_id
        // replaces the earlier one.
        Cursor cursor = query(context, "class_view", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ClassInfo info = new ClassInfo();
                info.setClassId(cursor.getInt(cursor.getColumnIndex("class_id")));
                info.setClassSchoolId(cursor.getInt(cursor.getColumnIndex("class_school_id")));
                info.setClassUserId(cursor.getInt(cursor.getColumnIndex("class_user_id")));
                info.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
                info.setClassLogo(cursor.getString(cursor.getColumnIndex("class_logo")));
                info.setClassType(cursor.getString(cursor.getColumnIndex("class_type")));
                classes.put(info.getClassId(), info);
            }
            cursor.close();
        }
        return classes;
    }

    /**
     * Adds each colleague of the current user not yet in teachers, and the colleague's schools.
     */
    public static void getAllColleagueFromTeacher(Context context, HashMap<Integer, ContactInfo2> teachers) {
        Cursor cursor = query(context, "colleague_view", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("colleague_id"));
                // An id already in the map, from this view or from an earlier call, only gains the
                // school. A colleague at two schools thus ends up as one contact with both
                // schools.
                if (teachers.containsKey(id)) {
                    teachers.get(id).addSchoolId(cursor.getInt(cursor.getColumnIndex("colleague_school_id")));
                    continue;
                }
                ContactInfo2 contact = new ContactInfo2();
                contact.addSchoolId(cursor.getInt(cursor.getColumnIndex("colleague_school_id")));
                contact.setContactId(id);
                contact.setName(cursor.getString(cursor.getColumnIndex("colleague_name")));
                contact.setLogo(cursor.getString(cursor.getColumnIndex("colleague_logo")));
                contact.setPhone(cursor.getString(cursor.getColumnIndex("colleague_telephone")));
                // Subject and title are both filled from colleague_duty.
                contact.setSubject(cursor.getString(cursor.getColumnIndex("colleague_duty")));
                contact.setTitle(cursor.getString(cursor.getColumnIndex("colleague_duty")));
                teachers.put(id, contact);
            }
            cursor.close();
        }
    }

    /**
     * Adds each group member of the current user's chat groups not yet in teachers.
     */
    public static void getAllTeacherFromGroup(Context context, HashMap<Integer, ContactInfo2> teachers) {
        // Only rows whose user_id is the current user's.
        Cursor cursor = query(context, "group_member", "user_id=?", new String[]{currentUser(context)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("member_id"));
                // Existing contacts are left untouched; no school or class is added to them.
                if (teachers.containsKey(id)) {
                    continue;
                }
                ContactInfo2 contact = new ContactInfo2();
                contact.setContactId(id);
                contact.setName(cursor.getString(cursor.getColumnIndex("member_name")));
                contact.setLogo(cursor.getString(cursor.getColumnIndex("member_head")));
                contact.setPhone(cursor.getString(cursor.getColumnIndex("mobile")));
                contact.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                contact.setSubject(cursor.getString(cursor.getColumnIndex("title")));
                teachers.put(id, contact);
            }
            cursor.close();
        }
    }

    /**
     * Adds each contact of the contact table not yet in teachers, with its class.
     */
    public static void getAllTeacherFromContact(Context context, HashMap<Integer, ContactInfo2> teachers) {
        Cursor cursor = query(context, "contact_view", null, null);
        if (cursor != null) {
            // Ids created by this call; only these collect class ids.
            Set<Integer> added = new HashSet<Integer>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("contact_id"));
                ContactInfo2 contact = teachers.get(id);
                if (contact == null) {
                    contact = new ContactInfo2();
                    contact.setContactId(id);
                    contact.setName(cursor.getString(cursor.getColumnIndex("contact_name")));
                    contact.setLogo(cursor.getString(cursor.getColumnIndex("contact_logo")));
                    contact.setPhone(cursor.getString(cursor.getColumnIndex("contact_mobile")));
                    contact.setTitle(cursor.getString(cursor.getColumnIndex("contact_type")));
                    contact.setSubject(cursor.getString(cursor.getColumnIndex("contact_type")));
                    teachers.put(id, contact);
                    added.add(id);
                }
                // A contact that was in the map before the call gets no class ids. Example: with 7
                // already present, rows (7, class 1), (8, class 1), (8, class 2) leave 7 unchanged
                // and give 8 classes 1 and 2.
                if (added.contains(id)) {
                    contact.addClassId(cursor.getInt(cursor.getColumnIndex("contact_class_id")));
                }
            }
            cursor.close();
        }
    }

    /**
     * The current user's parents keyed by parent id. Each linked student adds its id (also the
     * role id) and name, and each class the student is in adds the class id. The title is the
     * parent type, the remark the first student's name.
     */
    public static Map<Integer, ContactInfo2> getAllParentsFromTeacher(Context context) {
        Map<Integer, String> studentNames = new HashMap<Integer, String>();
        // Names of the current user's students, used below to label each parent's children.
        Cursor students = query(context, "student", "student_user_id=?", new String[]{currentUser(context)});
        if (students != null) {
            while (students.moveToNext()) {
                studentNames.put(students.getInt(students.getColumnIndex("student_id")),
                        students.getString(students.getColumnIndex("student_name")));
            }
            students.close();
        }

        Map<Integer, ContactInfo2> parents = new HashMap<Integer, ContactInfo2>();
        // Per-parent sets that let each student and class be added once, however many rows repeat
        // them.
        Map<Integer, Set<Integer>> studentIds = new HashMap<Integer, Set<Integer>>();
        Map<Integer, Set<Integer>> classIds = new HashMap<Integer, Set<Integer>>();
        // All of parent_view. The first row of a parent sets its name, logo, phone and title.
        Cursor cursor = query(context, "parent_view", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("parent_id"));
                ContactInfo2 contact = parents.get(id);
                if (contact == null) {
                    contact = new ContactInfo2();
                    contact.setContactId(id);
                    contact.setName(cursor.getString(cursor.getColumnIndex("parent_name")));
                    contact.setLogo(cursor.getString(cursor.getColumnIndex("parent_logo")));
                    contact.setPhone(cursor.getString(cursor.getColumnIndex("parent_telephone")));
                    contact.setTitle(cursor.getString(cursor.getColumnIndex("parent_type")));
                    parents.put(id, contact);
                    studentIds.put(id, new HashSet<Integer>());
                    classIds.put(id, new HashSet<Integer>());
                }
                int studentColumn = cursor.getColumnIndex("student_id");
                // A row with a null student_id or class_id skips only that part. Example: parent 5
                // with rows (4, class 1), (4, class 2), (9, class 1) gets student ids [4, 9] and
                // class ids [1, 2].
                if (!cursor.isNull(studentColumn)) {
                    int studentId = cursor.getInt(studentColumn);
                    if (studentIds.get(id).add(studentId)) {
                        String studentName = studentNames.get(studentId);
                        contact.addId(studentId);
                        contact.addRoleId(studentId);
                        // A student outside the current user's list is still added, with an empty
                        // name.
                        contact.addName(studentName == null ? "" : studentName);
                        // The remark stays null while the students seen so far have no known name,
                        // so the first named student sets it.
                        if (contact.getRemark() == null) {
                            contact.setRemark(studentName);
                        }
                    }
                }
                int classColumn = cursor.getColumnIndex("class_id");
                if (!cursor.isNull(classColumn)) {
                    int classId = cursor.getInt(classColumn);
                    if (classIds.get(id).add(classId)) {
                        contact.addClassId(classId);
                    }
                }
            }
            cursor.close();
        }
        return parents;
    }

    /**
     * The current user's chat groups keyed by group id.
     */
    public static Map<Integer, ChatGroupInfo> getGroupFromTeacher(Context context) {
        Map<Integer, ChatGroupInfo> groups = new HashMap<Integer, ChatGroupInfo>();
        Cursor cursor = query(context, "chat_group", "user_id=?", new String[]{currentUser(context)});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatGroupInfo info = new ChatGroupInfo();
                info.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                info.setSchoolId(cursor.getInt(cursor.getColumnIndex("school_id")));
                info.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
                info.setName(cursor.getString(cursor.getColumnIndex("group_name")));
                info.setLogo(cursor.getString(cursor.getColumnIndex("group_logo")));
                // Muted only when the column holds exactly 1.
                info.setMute(cursor.getInt(cursor.getColumnIndex("mute")) == 1);
                // Keyed by group_id; a repeated group id keeps the last row.
                groups.put(info.getGroupId(), info);
            }
            cursor.close();
        }
        return groups;
    }

    /**
     * The students of the given classes.
     */
    public static Collection<Integer> getAllChildsByClassIds(ArrayList<Integer> classIds, Context context) {
        // A set, so a student in several of the classes appears once.
        Set<Integer> students = new HashSet<Integer>();
        // An empty list returns an empty set without querying.
        if (classIds.isEmpty()) {
            return students;
        }
        StringBuilder selection = new StringBuilder("class_id IN (");
        String[] args = new String[classIds.size()];
        // One placeholder per id. Example: [3, 8] gives class_id IN (?,?) with args [3, 8].
        for (int i = 0; i < classIds.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(classIds.get(i));
        }
        selection.append(")");
        Cursor cursor = query(context, "class_student", selection.toString(), args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                students.add(cursor.getInt(cursor.getColumnIndex("student_id")));
            }
            cursor.close();
        }
        return students;
    }
}
