/*
 * Holds a uid, name, head and a schools value. schools is one String, unlike the TeacherClass list
 * in TeacherSchoolData, and nothing in this class parses it into structured entries.
 */
package com.mirotec.client.framework.object;

public class TeacherSchoolInfo {

    private int uid;
    private String name;
    private String head;
    private String schools;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSchools() {
        return schools;
    }

    public void setSchools(String schools) {
        this.schools = schools;
    }
}
