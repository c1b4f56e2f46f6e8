/*
 * Holds childId, classId and studentId alongside name, sex, head, parentIds and actived as plain
 * mutable fields, with no validation and no derived state.
 */
package com.mirotec.client.framework.object;

public class ClassmateInfo {

    /**
     * The three ids are independent ints, and nothing here checks that they match one another or
     * are non-zero.
     */
    private int childId;
    private int classId;
    private int studentId;
    private String name;
    /**
     * Any int is accepted, and no set of allowed values is enforced here.
     */
    private int sex;
    private String head;
    /**
     * Kept as one string, and nothing here splits it into separate ids.
     */
    private String parentIds;
    private int actived;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getParentIds() {
        return parentIds;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
