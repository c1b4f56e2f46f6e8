/*
 * Holds one school entry as mutable fields: two ids, a name, a logo, two integer values and a URL
 * string. All are stored and returned without checks.
 */
package com.mirotec.client.framework.object.teacher;

public class SchoolInfo {

    private int schoolId;
    private int schoolUserId;
    private String schoolName;
    private String schoolLogo;
    /**
     * is_educate_teacher and can_publish are ints, not booleans, so any value is kept, and both
     * read 0 on a new instance.
     */
    private int is_educate_teacher;
    private int can_publish;
    /**
     * url is an unchecked String. It is not parsed or validated here.
     */
    private String url;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getSchoolUserId() {
        return schoolUserId;
    }

    public void setSchoolUserId(int schoolUserId) {
        this.schoolUserId = schoolUserId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolLogo() {
        return schoolLogo;
    }

    public void setSchoolLogo(String schoolLogo) {
        this.schoolLogo = schoolLogo;
    }

    public int getIs_educate_teacher() {
        return is_educate_teacher;
    }

    public void setIs_educate_teacher(int is_educate_teacher) {
        this.is_educate_teacher = is_educate_teacher;
    }

    public int getCan_publish() {
        return can_publish;
    }

    public void setCan_publish(int can_publish) {
        this.can_publish = can_publish;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
