/*
 * Links one parent_id to one student_id as a plain pair of ints with getters and setters; both
 * default to 0 and are not checked.
 */
package com.mirotec.client.framework.object.teacher;

public class StudentParentInfo {

    private int parent_id;
    private int student_id;

    public int getParent_id() {
        return parent_id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }
}
