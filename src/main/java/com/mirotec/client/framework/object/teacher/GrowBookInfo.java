/*
 * Holds one record of ids, a name, a logo and a mix of text and integer values as mutable fields,
 * each read and written through its own getter and setter with no checks, conversion or shared
 * state. An instance holds whatever its setters last received: int fields read as 0 and String
 * fields as null until they are set.
 */
package com.mirotec.client.framework.object.teacher;

public class GrowBookInfo {

    /**
     * This id is read back through getgrowbookId, in that exact spelling, so code that looks the
     * getter up by name must use it as written.
     */
    private int growBookId;
    /**
     * The user, class and student ids are separate ints. Nothing here ties them together or checks
     * that they are positive, so any combination can be stored, including 0 from a field that was
     * never set.
     */
    private int growBookUserId;
    private int growBookClassId;
    private int growBookStudentId;
    private String growBookLogo;
    private String growBookName;
    private int growBookSex;
    /**
     * Mood and temperature are Strings, while stool, water and nap are ints. The text values are
     * stored exactly as given, and no numeric parsing or range check is applied to any of them.
     */
    private String growBookMood;
    private int growBookStool;
    private String growBookTemperature;
    private int growBookWater;
    private int growBookNap;
    private String growBookComment;
    /**
     * date, time and timeStr are three independent Strings. No code here parses them or keeps them
     * consistent, so setting one never changes the others.
     */
    private String date;
    private String time;
    private String timeStr;
    private int teacherId;
    /**
     * deleted is an int, not a boolean, so any value a caller stores is kept unchanged. Like
     * teacherId, it stays 0 on a fresh instance until its setter runs.
     */
    private int deleted;

    public int getgrowbookId() {
        return growBookId;
    }

    public void setGrowBookId(int growBookId) {
        this.growBookId = growBookId;
    }

    public int getGrowBookUserId() {
        return growBookUserId;
    }

    public void setGrowBookUserId(int growBookUserId) {
        this.growBookUserId = growBookUserId;
    }

    public int getGrowBookClassId() {
        return growBookClassId;
    }

    public void setGrowBookClassId(int growBookClassId) {
        this.growBookClassId = growBookClassId;
    }

    public int getGrowBookStudentId() {
        return growBookStudentId;
    }

    public void setGrowBookStudentId(int growBookStudentId) {
        this.growBookStudentId = growBookStudentId;
    }

    public String getGrowBookLogo() {
        return growBookLogo;
    }

    public void setGrowBookLogo(String growBookLogo) {
        this.growBookLogo = growBookLogo;
    }

    public String getGrowBookName() {
        return growBookName;
    }

    public void setGrowBookName(String growBookName) {
        this.growBookName = growBookName;
    }

    public int getGrowBookSex() {
        return growBookSex;
    }

    public void setGrowBookSex(int growBookSex) {
        this.growBookSex = growBookSex;
    }

    public String getGrowBookMood() {
        return growBookMood;
    }

    public void setGrowBookMood(String growBookMood) {
        this.growBookMood = growBookMood;
    }

    public int getGrowBookStool() {
        return growBookStool;
    }

    public void setGrowBookStool(int growBookStool) {
        this.growBookStool = growBookStool;
    }

    public String getGrowBookTemperature() {
        return growBookTemperature;
    }

    public void setGrowBookTemperature(String growBookTemperature) {
        this.growBookTemperature = growBookTemperature;
    }

    public int getGrowBookWater() {
        return growBookWater;
    }

    public void setGrowBookWater(int growBookWater) {
        this.growBookWater = growBookWater;
    }

    public int getGrowBookNap() {
        return growBookNap;
    }

    public void setGrowBookNap(int growBookNap) {
        this.growBookNap = growBookNap;
    }

    public String getGrowBookComment() {
        return growBookComment;
    }

    public void setGrowBookComment(String growBookComment) {
        this.growBookComment = growBookComment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }
}
