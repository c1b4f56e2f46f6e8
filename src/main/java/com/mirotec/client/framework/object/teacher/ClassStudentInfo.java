package com.mirotec.client.framework.object.teacher;

public class ClassStudentInfo {

    private int class_id;
    private int student_id;

    public int getClass_id() {
        return class_id;
    }

    public int getStudent_id() {
        return student_id;
    }
}
