/*
 * Holds one user's profile as mutable fields: an id, name and contact strings, a sex value, status
 * and login ints, a device token, a verify string and several URL strings. Every member is a plain
 * accessor, so values pass through unchanged with no validation or formatting.
 */
package com.mirotec.client.framework.object.teacher;

public class UserInfo {

    private int userId;
    private String userName;
    private String userNick;
    /**
     * userPassword is a plain String kept in the object, and getUserPassword returns that same
     * String.
     */
    private String userPassword;
    private String userMobile;
    private String userMail;
    /**
     * userBirthday is an unparsed String, and no date format is applied to it here.
     */
    private String userBirthday;
    /**
     * userSex, userStatus and firstLogin are ints that read 0 until set. Nothing here checks their
     * values.
     */
    private int userSex;
    private String userPhoto;
    private String user_constellation;
    private int userStatus;
    /**
     * deviceToken and verify are stored as opaque Strings.
     */
    private String deviceToken;
    private int firstLogin;
    private String verify;
    /**
     * find_url, about_url, intro_url, help_url and faq_url are unchecked Strings. They are not
     * parsed as URLs.
     */
    private String find_url;
    /**
     * new_find is an int kept apart from find_url, so setting one does not affect the other.
     */
    private int new_find;
    private String about_url;
    private String intro_url;
    private String help_url;
    private String faq_url;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserMail() {
        return userMail;
    }

    public void setUserMail(String userMail) {
        this.userMail = userMail;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUser_constellation() {
        return user_constellation;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getFind_url() {
        return find_url;
    }

    public void setFind_url(String find_url) {
        this.find_url = find_url;
    }

    public int getNew_find() {
        return new_find;
    }

    public void setNew_find(int new_find) {
        this.new_find = new_find;
    }

    public String getAbout_url() {
        return about_url;
    }

    public void setAbout_url(String about_url) {
        this.about_url = about_url;
    }

    public String getIntro_url() {
        return intro_url;
    }

    public void setIntro_url(String intro_url) {
        this.intro_url = intro_url;
    }

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getFaq_url() {
        return faq_url;
    }

    public void setFaq_url(String faq_url) {
        this.faq_url = faq_url;
    }
}
