/*
 * Holds a colleague record as plain fields with accessors that return or store values unchanged.
 * Most accessor names keep the lowercase spelling shown, such as getcolleagueId and
 * setcolleagueName, and callers must use that exact spelling.
 */
package com.mirotec.client.framework.object.teacher;

public class ColleagueInfo {

    private int colleagueId;
    private int colleagueUserId;
    private int colleague_school_id;
    private String colleagueName;
    private String colleagueLogo;
    private String colleagueTelephone;
    private String colleagueDuty;
    /**
     * actived is an int, so it can carry any integer value; nothing here restricts it.
     */
    private int actived;

    public int getcolleagueId() {
        return colleagueId;
    }

    public void setcolleagueId(int colleagueId) {
        this.colleagueId = colleagueId;
    }

    public int getcolleagueUserId() {
        return colleagueUserId;
    }

    public void setcolleagueUserId(int colleagueUserId) {
        this.colleagueUserId = colleagueUserId;
    }

    public int getColleague_school_id() {
        return colleague_school_id;
    }

    public String getcolleagueName() {
        return colleagueName;
    }

    public void setcolleagueName(String colleagueName) {
        this.colleagueName = colleagueName;
    }

    public String getcolleagueLogo() {
        return colleagueLogo;
    }

    public void setcolleagueLogo(String colleagueLogo) {
        this.colleagueLogo = colleagueLogo;
    }

    public String getcolleagueTelephone() {
        return colleagueTelephone;
    }

    public void setcolleagueTelephone(String colleagueTelephone) {
        this.colleagueTelephone = colleagueTelephone;
    }

    public String getcolleagueDuty() {
        return colleagueDuty;
    }

    public void setcolleagueDuty(String colleagueDuty) {
        this.colleagueDuty = colleagueDuty;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    /**
     * The setter for colleague_school_id sits apart from its getter but behaves like the others
     * and simply stores the value.
     */
    public void setColleague_school_id(int colleague_school_id) {
        this.colleague_school_id = colleague_school_id;
    }
}
