/*
 * Holds one student record: ids for the student, class, school and user, plus name, logo, sex and
 * three integer markers. Every member is a plain accessor, so values are stored unchanged and no
 * relation between the ids is checked.
 */
package com.mirotec.client.framework.object.teacher;

public class StudentInfo {

    private int studentId;
    /**
     * The class, school and user ids are separate ints that default to 0. Nothing here checks them
     * against each other.
     */
    private int studentClassId;
    private int studentSchoolId;
    private int studentUserId;
    private String studentName;
    private String studentLogo;
    /**
     * studentSex is an int, not an enum, so any value a caller stores is kept as is.
     */
    private int studentSex;
    /**
     * studentAttentioned, student_recorded and actived are ints that read 0 until their setters
     * run.
     */
    private int studentAttentioned;
    private int student_recorded;
    private int actived;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public void setStudentClassId(int studentClassId) {
        this.studentClassId = studentClassId;
    }

    public int getStudentSchoolId() {
        return studentSchoolId;
    }

    public void setStudentSchoolId(int studentSchoolId) {
        this.studentSchoolId = studentSchoolId;
    }

    public int getStudentUserId() {
        return studentUserId;
    }

    public void setStudentUserId(int studentUserId) {
        this.studentUserId = studentUserId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentLogo() {
        return studentLogo;
    }

    public void setStudentLogo(String studentLogo) {
        this.studentLogo = studentLogo;
    }

    public int getStudentSex() {
        return studentSex;
    }

    public void setStudentSex(int studentSex) {
        this.studentSex = studentSex;
    }

    public int getStudentAttentioned() {
        return studentAttentioned;
    }

    public void setStudentAttentioned(int studentAttentioned) {
        this.studentAttentioned = studentAttentioned;
    }

    public void setStudent_recorded(int student_recorded) {
        this.student_recorded = student_recorded;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
