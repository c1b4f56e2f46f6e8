/*
 * Holds one contact's profile and the ids that tie it to classes, schools, roles and children. The
 * names and ids lists are paired by index, so a name can be picked by a matching id, with the
 * first name used as the fallback. For classes and roles, the first entry added counts as the
 * primary one, and 0 or an empty string means there is none. loadChildIds queries by the ids list,
 * so ids must be filled before it runs.
 */
package com.mirotec.client.framework.im.immanager;

import android.content.Context;

import com.mirotec.client.database.im.DBHelper;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactInfo2 {
    /**
     * Paired by index with ids, so names.get(i) belongs to ids.get(i) when both lists have that
     * index.
     */
    ArrayList<String> names = new ArrayList<>();
    int contactId;
    String logo;
    String name;
    String phone;
    String subject;
    String remark;
    String title;
    ArrayList<Integer> roleIds = new ArrayList<>();
    ArrayList<Integer> classIds = new ArrayList<>();
    /**
     * A set, so a school added twice is stored once, while classIds and roleIds keep duplicates in
     * their insertion order.
     */
    HashSet<Integer> schoolIds = new HashSet<>();
    ArrayList<Integer> ids = new ArrayList<>();
    boolean hidden;
    HashSet<Integer> childIds = new HashSet<>();

    public int getClassId() {
        if (classIds.size() == 0) {
            return 0;
        }
        return classIds.get(0);
    }

    public void addClassId(int id) {
        classIds.add(id);
    }

    public void addSchoolId(int id) {
        schoolIds.add(id);
    }

    public int getRoleId() {
        if (roleIds.size() > 0) {
            return roleIds.get(0);
        }
        return 0;
    }

    public void addRoleId(int role) {
        roleIds.add(role);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        if (names.size() == 0) {
            return "";
        }

        return names.get(0);
    }

    /**
     * Example: ids [5, 9] and names ["A", "B"] give "B" for 9 and fall back to "A" for 7. The size
     * check also falls back to the first name when ids is longer than names.
     */
    public String getNameById(int studentId) {
        if (names.size() != 0) {
            for (int i = 0; i < ids.size(); i++) {
                if (studentId == ids.get(i)) {
                    if (names.size() > i) {
                        return names.get(i);
                    }
                }
            }
            return names.get(0);
        } else {
            return "";
        }
    }

    public void addName(String name) {
        names.add(name);
    }

    public void setHidden(boolean showName) {
        this.hidden = showName;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDescription() {
        // Built by string concatenation, so a title that was never set shows up as the text "null"
        // after the separator.
        return getFirstName() + "的" + getTitle();
    }

    public String getDescriptionById(int studentId) {
        return getNameById(studentId) + "的" + getTitle();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Adds to the existing set without clearing it, so repeated calls accumulate children from
     * every load.
     */
    public void loadChildIds(Context context) {
        childIds.addAll(DBHelper.getAllChildsByClassIds(ids, context));
    }

    public void addId(int id) {
        ids.add(id);
    }

}
