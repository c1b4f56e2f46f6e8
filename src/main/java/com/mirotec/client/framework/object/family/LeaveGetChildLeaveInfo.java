/*
 * Collects a leave request's date as a long, arrive and leave time strings, words and an int
 * status. Only setters exist, and each stores its argument unchanged.
 */
package com.mirotec.client.framework.object.family;

public class LeaveGetChildLeaveInfo {

    private long leave_date;
    private String arrive_time;
    private String leave_time;
    private String words;
    private int status;

    public void setLeave_date(long leave_date) {
        this.leave_date = leave_date;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
