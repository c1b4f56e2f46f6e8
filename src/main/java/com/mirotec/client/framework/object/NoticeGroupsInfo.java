/*
 * Holds userId, schoolId, groupId, orgid, name, logo, logoUrl, num, canNotice and members as plain
 * mutable fields, with no validation and no derived values.
 */
package com.mirotec.client.framework.object;

public class NoticeGroupsInfo {

    private int userId;
    private int schoolId;
    private int groupId;
    private String name;
    /**
     * logo and logoUrl are independent strings, so setting one neither fills in nor changes the
     * other.
     */
    private String logo;
    private int orgid;
    /**
     * Stored as given and not computed from members.
     */
    private int num;
    private String logoUrl;
    /**
     * An int, not a boolean, so any value is accepted.
     */
    private int canNotice;
    /**
     * Kept as one string, and nothing here splits it into members or checks it against
     * NoticeGroupsMembersInfo records.
     */
    private String members;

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

    public int getOrgid() {
        return orgid;
    }

    public void setOrgid(int orgid) {
        this.orgid = orgid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getCanNotice() {
        return canNotice;
    }

    public void setCanNotice(int canNotice) {
        this.canNotice = canNotice;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }
}
