/*
 * Stores two strings, ctime and recode, exactly as set; neither is parsed or validated, so text in
 * any format passes through.
 */
package com.mirotec.client.framework.object.response;

public class AttendanceRecode {

    private String ctime;
    private String recode;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }
}
