/*
 * Holds one leave record for a child: school, class and child ids, a leave date as a long, arrive
 * and leave time strings, a reason and an int status. All fields are read-only through getters.
 */
package com.mirotec.client.framework.object.family;

public class ChildLeaveInfo {

    private int schoolId;
    private int classId;
    private int childId;
    private long leaveDate;
    private String arriveTime;
    private String leaveTime;
    private String reason;
    private int status;

    public int getSchoolId() {
        return schoolId;
    }

    public int getClassId() {
        return classId;
    }

    public int getChildId() {
        return childId;
    }

    public long getLeaveDate() {
        return leaveDate;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }
}
