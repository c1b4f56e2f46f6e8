/*
 * Holds a class_name and course pair as two Strings, each null until set. TeacherSchoolData and
 * TeacherSchoolItemInfo keep lists of these.
 */
package com.mirotec.client.framework.object;

public class TeacherClass {

    private String class_name;
    private String course;

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }
}
