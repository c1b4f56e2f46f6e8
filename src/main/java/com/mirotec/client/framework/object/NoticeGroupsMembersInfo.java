/*
 * Holds userId, schoolId, groupId and memberId with name, head, sex, mobile, label and actived as
 * plain mutable fields, with no checks.
 */
package com.mirotec.client.framework.object;

public class NoticeGroupsMembersInfo {

    /**
     * The four ids are set independently, and nothing ensures that groupId matches any
     * NoticeGroupsInfo record.
     */
    private int userId;
    private int schoolId;
    private int groupId;
    private int memberId;
    private String name;
    private String head;
    /**
     * Accepts any int, and no allowed values are enforced here.
     */
    private int sex;
    /**
     * Stored exactly as given, with no format check.
     */
    private String mobile;
    private String label;
    /**
     * An int rather than a boolean, so it accepts any value.
     */
    private int actived;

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

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
