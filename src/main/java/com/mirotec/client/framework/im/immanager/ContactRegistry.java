/*
 * Keeps static in-memory maps of teachers, parents, classes and chat groups, all read from
 * DBHelper, and answers lookups by id with "", 0 or null when the id is unknown. reload must run
 * first: it fills the maps and stores the context that the current-user getters need. A boolean
 * chooses between the teacher and parent maps, and a chat type of 23 chooses classes over groups.
 * Mute state lives in two places: an in-memory set changed through setMutedIds and setMuted, and
 * database rows that toggleMute and isContactMuted read and write directly.
 */
package com.mirotec.client.framework.im.immanager;

import android.content.Context;

import com.mirotec.client.EdugateApplication;
import com.mirotec.client.database.im.DBHelper;
import com.mirotec.client.database.im.MuteContact;
import com.mirotec.client.framework.object.teacher.ChatGroupInfo;
import com.mirotec.client.framework.object.teacher.ClassInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 提供联系人基本信息查询
 */
public class ContactRegistry {

    /**
     * Set only by reload; until then the current-user getters return their defaults instead of
     * reading the user.
     */
    private static Context context;

    public static HashMap<Integer, ContactInfo2> teachers = new HashMap<>();

    public static HashMap<Integer, ContactInfo2> parents = new HashMap<>();

    private static HashMap<Integer, ClassInfo> classes = new HashMap<>();

    private static HashMap<Integer, ChatGroupInfo> groups = new HashMap<>();

    private static HashSet<Integer> mutedIds = new HashSet<>();


    /**
     * Clearing everything first makes this a full replacement rather than a merge. The teacher map
     * is filled in turn from colleagues, group members and contacts, so those three DBHelper calls
     * all write into the same map.
     */
    public static void reload(Context context) {
        ContactRegistry.context = context;
        classes.clear();
        teachers.clear();
        parents.clear();
        groups.clear();
        GiftManager.clear();

        classes.putAll(DBHelper.getAllClassInfo(context));
        DBHelper.getAllColleagueFromTeacher(context, teachers);
        parents.putAll(DBHelper.getAllParentsFromTeacher(context));
        groups.putAll(DBHelper.getGroupFromTeacher(context));
        DBHelper.getAllTeacherFromGroup(context, teachers);
        DBHelper.getAllTeacherFromContact(context, teachers);
    }

    /**
     * Nothing is cleared here, so repeated calls merge new groups and teachers into what is
     * already loaded.
     */
    public static void loadGroups(Context context) {
        groups.putAll(DBHelper.getGroupFromTeacher(context));
        DBHelper.getAllTeacherFromGroup(context, teachers);
    }

    public static CharSequence getContactName(int id, int type) {
        // type 23 refers to a class, anything else to a chat group
        if (type == 23) {
            ClassInfo c = classes.get(id);
            if (c != null) { return c.getClassName(); }
        } else {
            ChatGroupInfo c = groups.get(id);
            if (c != null) { return c.getName(); }
        }

        return "";
    }

    public static String getDisplayName(int id, boolean isTeacher) {
        ContactInfo2 c = (isTeacher ? teachers.get(id) : parents.get(id));
        // A teacher gets the stored name with the 老师 suffix, and a parent gets the first-name
        // description from ContactInfo2.
        return c != null ? (isTeacher ? c.getName() + "老师" : c.getDescription()) : "";
    }

    public static String getDisplayNameById(int id, int studentId, boolean isTeacher) {
        ContactInfo2 c = (isTeacher ? teachers.get(id) : parents.get(id));
        if (c != null) {
            if (isTeacher) {
                return c.getName() + "老师";
            } else {
                return c.getDescriptionById(studentId);
            }
        } else {
            return "";
        }
    }

    public static String getPhone(int id, boolean isTeacher) {
        ContactInfo2 c = (isTeacher ? teachers.get(id) : parents.get(id));
        return c != null ? c.getPhone() : "";
    }

    public static String getLogo(int id, boolean isTeacher) {
        ContactInfo2 c = (isTeacher ? teachers.get(id) : parents.get(id));
        return c != null ? c.getLogo() : null;
    }

    public static ContactInfo2 getContact(int id, boolean isTeacher) {
        return isTeacher ? teachers.get(id) : parents.get(id);
    }

    /**
     * Parents are checked before teachers, so an id present in both maps matches if either entry
     * lists the class.
     */
    public static boolean belongsToClass(int contactId, int classId) {
        ContactInfo2 contact = parents.get(contactId);

        if (contact != null && contact.classIds.size() != 0 && contact.classIds.contains(classId)) {
            return true;
        }

        contact = teachers.get(contactId);

        return contact != null && contact.classIds.size() != 0 && contact.classIds.contains(classId);
    }

    /**
     * True when the contact is in a class of that school or is a colleague at that school.
     */
    public static boolean checkContactSchoolId(int contactId, int schoolId) {
        // Both maps are tried for the same id. A direct school id match wins first, then each
        // class is resolved through the class map. Because getSchoolId returns 0 for a class
        // missing from that map, a schoolId of 0 matches any such class.
        for (ContactInfo2 contact : new ContactInfo2[]{parents.get(contactId), teachers.get(contactId)}) {
            if (contact == null) {
                continue;
            }
            if (contact.schoolIds.contains(schoolId)) {
                return true;
            }
            for (int classId : contact.classIds) {
                if (getSchoolId(classId, 23) == schoolId) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getCurrentUserPhoto() {
        String s = null;
        if (context != null) {
            // Returns null until reload has stored a context.
            s = EdugateApplication.getCurrentUser(context).getUserPhoto();
        }
        return s;
    }


    public static int getCurrentUserId() {
        int s = 0;
        if(context!=null){
            s=EdugateApplication.getCurrentUser(context).getUserId();
        }
        return s;
    }

    public static String getCurrentUserName() {
        String s = "";
        if (context != null) {
            s = EdugateApplication.getCurrentUser(context).getUserName();
        }

        return s;
    }

    /**
     * Reads the user through the given context instead of the stored one, so it works before
     * reload.
     */
    public static String getUserName2(Context context) {
        String s = "";
        if (context != null) {
            s = EdugateApplication.getCurrentUser(context).getUserName();
        }
        return s;
    }


    /**
     * For classes (23), an unknown class or one whose school is 0 returns true; otherwise the
     * class's school id is compared with the second argument. For groups, an unknown group or a
     * school of 0 returns false. Example: class school 4 with an argument of 4 gives true, and
     * group school 0 gives false.
     */
    public static boolean isSameSchool(int contactId, int classId, int chatType) {
        if (chatType == 23) {
            ClassInfo contact = classes.get(contactId);
            if (contact != null && contact.getClassSchoolId() != 0) {
                return contact.getClassSchoolId() == classId;
            }
            return true;
        } else {
            ChatGroupInfo contact = groups.get(contactId);
            if (contact != null) {
                return contact.getSchoolId() != 0 && contact.getSchoolId() == classId;
            }
            return false;
        }

    }

    public static String getLogo(int contactId, int chatType) {
        if (chatType == 23) {
            ClassInfo contact = classes.get(contactId);
            if (contact != null) { return contact.getClassLogo(); }
        } else {
            ChatGroupInfo contact = groups.get(contactId);
            if (contact != null) { return contact.getLogo(); }
        }
        return null;
    }

    public static ClassInfo getClassInfo(int classId) {
        return classes.get(classId);
    }


    public static boolean isMuted(int id) {
        return mutedIds.contains(id);
    }

    /**
     * Flips the persisted mute row for this user: an existing row is deleted and the result is
     * false, otherwise a row is inserted and the result is true. mutedIds is left unchanged;
     * setMuted edits that set separately.
     */
    public static boolean toggleMute(int id, int type, Context context) {
        MuteContact contact = DBHelper.getInstance().getMute(id, type, EdugateApplication.getUserId(context));
        boolean muted = false;
        if (contact != null) {
            DBHelper.getInstance().getMuteContactDao().delete(contact);
        } else {
            contact = new MuteContact(null, id, EdugateApplication.getUserId(context), type);
            DBHelper.getInstance().getMuteContactDao().insert(contact);
            muted = true;
        }
        return muted;
    }

    public static boolean isContactMuted(int contactId, int messageType, Context context) {
        MuteContact mute = DBHelper.getInstance().getMute(contactId, messageType, EdugateApplication.getUserId(context));
        return (mute != null);
    }

    public static String getSubjectOrRemark(int oppositeId, boolean isTeacherMessage) {
        ContactInfo2 contact = (isTeacherMessage ? teachers.get(oppositeId) : parents.get(oppositeId));
        String subjectOrRemark = "";
        if (contact != null) {
            subjectOrRemark = isTeacherMessage ? contact.getSubject() : contact.getRemark();
        }
        return subjectOrRemark;
    }

    public static boolean containsTeacher(int id) {
        ContactInfo2 contactInfo2 = teachers.get(id);
        return contactInfo2 != null;
    }

    /**
     * Parents get defaultName and teachers get their stored name, but an id missing from the
     * chosen map returns "" even when a default is supplied.
     */
    public static String getNameOrDefault(int id, String defaultName, boolean isTeacher) {
        ContactInfo2 c = isTeacher ? teachers.get(id) : parents.get(id);
        String name = "";
        if (c != null) {
            name = isTeacher ? c.getName() : defaultName;
        }
        return name;
    }

    public static String getName(int id, boolean isTeacher) {
        ContactInfo2 c = isTeacher ? teachers.get(id) : parents.get(id);
        String name = "";
        if (c != null) {
            name = c.getName();
        }
        return name;
    }

    public static String getTitle(int id, boolean isTeacher) {
        ContactInfo2 c = isTeacher ? teachers.get(id) : parents.get(id);
        String title = "";
        if (c != null) {
            title = c.getTitle();
        }
        return title;
    }

    public static void setMutedIds(HashSet<Integer> mutedIds) {
        // Stores the caller's set itself, so later setMuted calls also change that caller-owned
        // set.
        ContactRegistry.mutedIds = mutedIds;
    }

    public static void setMuted(int id, boolean isMuted) {
        if (isMuted) {
            mutedIds.add(id);
        } else {
            mutedIds.remove(id);
        }
    }

    public static int getClassId(int contactId, boolean isTeacher) {
        ContactInfo2 contactInfo2 = isTeacher ? teachers.get(contactId) : parents.get(contactId);
        return contactInfo2 != null ? contactInfo2.getClassId() : 0;
    }

    /**
     * Returns 0 when the id is in neither the class map nor the group map, which callers such as
     * checkContactSchoolId treat as an ordinary school id.
     */
    public static int getSchoolId(int id, int chatType) {
        int schoolId = 0;
        if (chatType == 23) {
            ClassInfo contact = classes.get(id);
            if (contact != null) { schoolId = contact.getClassSchoolId(); }
        } else {
            ChatGroupInfo contact = groups.get(id);
            if (contact != null) { schoolId = contact.getSchoolId(); }
        }
        return schoolId;
    }

    public static int getRoleId(int id, boolean isTeacher) {
        ContactInfo2 contactInfo2 = isTeacher ? teachers.get(id) : parents.get(id);
        return contactInfo2 != null ? contactInfo2.getRoleId() : 0;

    }

    public static String getRemark(int id, boolean isTeacher) {
        ContactInfo2 contactInfo2 = isTeacher ? teachers.get(id) : parents.get(id);
        return contactInfo2 != null ? contactInfo2.getRemark() : "";
    }
}
