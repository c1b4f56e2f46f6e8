/*
 * Holds one parent record: its own id, the linked student and user ids, and text fields for type,
 * name, telephone and logo. Each field is stored and returned unchanged, with no checks between
 * them.
 */
package com.mirotec.client.framework.object.teacher;

public class ParentInfo {

    private int parentId;
    /**
     * parentStudentId and parentUserId are independent ints that default to 0. No code here checks
     * that they refer to existing records.
     */
    private int parentStudentId;
    private int parentUserId;
    /**
     * parentType is free text, not a numeric code, so it is compared and stored as whatever String
     * was set.
     */
    private String parentType;
    private String parentName;
    private String parentTelephone;
    private String parentLogo;
    /**
     * actived is an int, so any value a caller stores is kept unchanged; it reads 0 on a fresh
     * instance.
     */
    private int actived;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setParentStudentId(int parentStudentId) {
        this.parentStudentId = parentStudentId;
    }

    public int getParentUserId() {
        return parentUserId;
    }

    public void setParentUserId(int parentUserId) {
        this.parentUserId = parentUserId;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentTelephone() {
        return parentTelephone;
    }

    public void setParentTelephone(String parentTelephone) {
        this.parentTelephone = parentTelephone;
    }

    public String getParentLogo() {
        return parentLogo;
    }

    public void setParentLogo(String parentLogo) {
        this.parentLogo = parentLogo;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public int getParentStudentId() {
        return parentStudentId;
    }
}
