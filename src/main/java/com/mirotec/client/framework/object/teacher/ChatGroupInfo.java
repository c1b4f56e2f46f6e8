/*
 * Holds a chat group's ids, name, logo string and two flag-like values as plain fields with
 * accessors; nothing is computed or validated.
 */
package com.mirotec.client.framework.object.teacher;

public class ChatGroupInfo {

    private int userId;
    private int schoolId;
    private int groupId;
    private String name;
    private String logo;
    /**
     * inGroup is an int, not a boolean, so it can hold any integer value; nothing here limits it.
     */
    private int inGroup;
    /**
     * mute has a setter but no getter in this class, so its value can be assigned here but not
     * read back through a method of this class.
     */
    private boolean mute;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getInGroup() {
        return inGroup;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }
}
