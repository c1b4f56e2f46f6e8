/*
 * Holds one school's id, name and logo plus a list of TeacherClass entries. Its fields match
 * TeacherSchoolItemInfo exactly, yet the two are separate types and cannot be assigned to each
 * other.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class TeacherSchoolData {

    private int id;
    private String name;
    private String logo;
    private List<TeacherClass> classes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<TeacherClass> getClasses() {
        return classes;
    }

    public void setClasses(List<TeacherClass> classes) {
        this.classes = classes;
    }
}
