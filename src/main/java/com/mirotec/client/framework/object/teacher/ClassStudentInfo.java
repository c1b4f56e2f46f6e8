/*
 * Links one class_id to one student_id as two plain ints that default to 0, each with an ordinary
 * getter and setter.
 */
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

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }
}
