/*
 * Holds an all_teachers count and a list of GradeData through plain getters and setters. grades
 * stays null until setGrades is called.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class NotifyRange {

    private int all_teachers;
    private List<GradeData> grades;

    public int getAll_teachers() {
        return all_teachers;
    }

    public void setAll_teachers(int all_teachers) {
        this.all_teachers = all_teachers;
    }

    public List<GradeData> getGrades() {
        return grades;
    }

    public void setGrades(List<GradeData> grades) {
        this.grades = grades;
    }
}
