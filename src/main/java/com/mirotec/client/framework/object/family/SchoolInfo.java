/*
 * Holds a school's id, name and logo, exposed only through getters; the id reads 0 and the strings
 * null when unset.
 */
package com.mirotec.client.framework.object.family;

public class SchoolInfo {

    private int school_id;
    private String school_name;
    private String school_logo;

    public int getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_logo() {
        return school_logo;
    }
}
