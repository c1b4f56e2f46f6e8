/*
 * Holds a class's ids, display strings and several int flags as plain fields with accessors.
 * Values are returned exactly as stored, with no parsing or checks.
 */
package com.mirotec.client.framework.object.teacher;

public class ClassInfo {

    private int classId;
    private int classSchoolId;
    private int classUserId;
    private String className;
    private String classLogo;
    private String classBlackBoard;
    private String classType;
    /**
     * class_album_num is a String rather than a number, so any text it holds passes through
     * unchanged and must be parsed by the caller before any arithmetic.
     */
    private String class_album_num;
    private String grade;
    /**
     * The four is-prefixed fields from here on are ints, not booleans, so they can hold any
     * integer value; nothing in this class limits them to 0 or 1.
     */
    private int isKinderGarten;
    private int isClassTeacher;
    private int isCharger;
    /**
     * isHead has a getter but no setter here, unlike the other three flags, so this class offers
     * no method to assign it.
     */
    private int isHead;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassSchoolId() {
        return classSchoolId;
    }

    public void setClassSchoolId(int classSchoolId) {
        this.classSchoolId = classSchoolId;
    }

    public int getClassUserId() {
        return classUserId;
    }

    public void setClassUserId(int classUserId) {
        this.classUserId = classUserId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassLogo() {
        return classLogo;
    }

    public void setClassLogo(String classLogo) {
        this.classLogo = classLogo;
    }

    public String getClassBlackBoard() {
        return classBlackBoard;
    }

    public void setClassBlackBoard(String classBlackBoard) {
        this.classBlackBoard = classBlackBoard;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getClass_album_num() {
        return class_album_num;
    }

    public void setClass_album_num(String class_album_num) {
        this.class_album_num = class_album_num;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getIsKinderGarten() {
        return isKinderGarten;
    }

    public void setIsKinderGarten(int isKinderGarten) {
        this.isKinderGarten = isKinderGarten;
    }

    public int getIsClassTeacher() {
        return isClassTeacher;
    }

    public void setIsClassTeacher(int isClassTeacher) {
        this.isClassTeacher = isClassTeacher;
    }

    public int getIsCharger() {
        return isCharger;
    }

    public void setIsCharger(int isCharger) {
        this.isCharger = isCharger;
    }

    public int getIsHead() {
        return isHead;
    }
}
