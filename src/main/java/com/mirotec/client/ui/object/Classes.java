/*
 * Pairs a class id with a list of integer student ids. The setter stores the given list reference,
 * and the list is null until setStudents is called.
 */
package com.mirotec.client.ui.object;

import java.util.List;

public class Classes {

    private int classid;
    private List<Integer> students;

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public List<Integer> getStudents() {
        return students;
    }

    public void setStudents(List<Integer> students) {
        this.students = students;
    }
}
