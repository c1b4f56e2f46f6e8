/*
 * Holds childId, studentId, classId and parentId with name, head, mobile, relation and actived as
 * plain mutable fields, with no checks and nothing derived.
 */
package com.mirotec.client.framework.object;

public class ClassmateParentInfo {

    /**
     * The four ids are set one by one, and nothing keeps them consistent with each other.
     */
    private int childId;
    private int studentId;
    private int classId;
    private int parentId;
    private String name;
    private String head;
    /**
     * Stored exactly as given, with no format or length check.
     */
    private String mobile;
    /**
     * A free string, and no fixed list of values is applied to it.
     */
    private String relation;
    /**
     * An int that accepts any value, like actived in ClassmateInfo.
     */
    private int actived;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
