/*
 * Holds one child's profile: a name, a sex stored as an int, a head string and the schools the
 * child attends, each school with its name and a list of class names. The getters and setters only
 * read and write the fields, with no checks, defaults or copying, so each list is shared with
 * whoever set it and stays null until set.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class ChildrenData {

    private String name;
    private int sex;
    private String head;
    private List<School> schools;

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

    public List<School> getSchools() {
        return schools;
    }

    public void setSchools(List<School> schools) {
        this.schools = schools;
    }

    public static class School {

        private String name;
        private List<String> classes;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getClasses() {
            return classes;
        }

        public void setClasses(List<String> classes) {
            this.classes = classes;
        }
    }
}
