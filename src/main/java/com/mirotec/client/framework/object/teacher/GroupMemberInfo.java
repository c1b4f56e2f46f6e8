/*
 * Holds one group member's ids, the name, head, mobile, letter and title strings, and an int
 * actived value. Each has a plain getter and setter that store and return values unchanged.
 */
package com.mirotec.client.framework.object.teacher;

public class GroupMemberInfo {

    private int id;
    private int userId;
    private int schoolId;
    private int groupId;
    private String name;
    private String head;
    private String mobile;
    /**
     * letter is kept as a full String, not a char, so nothing here limits it to one character.
     */
    private String letter;
    private String title;
    /**
     * actived is an int, and the class applies no range check, so any integer stored is returned
     * as is.
     */
    private int actived;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
