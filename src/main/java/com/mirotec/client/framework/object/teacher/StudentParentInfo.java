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
}
