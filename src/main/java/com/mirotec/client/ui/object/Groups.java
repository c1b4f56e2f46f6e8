/*
 * Pairs an id with a list of integer teacher ids. The list is kept by reference and is null until
 * setTeachers is called.
 */
package com.mirotec.client.ui.object;

import java.util.List;

public class Groups {

    private int id;
    private List<Integer> teachers;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Integer> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Integer> teachers) {
        this.teachers = teachers;
    }
}
