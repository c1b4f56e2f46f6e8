/*
 * Pairs a school_id with an int num. Both are plain mutable fields that are unchecked and default
 * to 0.
 */
package com.mirotec.client.framework.object;

public class NoticeData {

    private int school_id;
    private int num;

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
