/*
 * Holds one set of values made of a school id, a long dkDate and several Strings. Only the
 * constructor assigns them and no setters exist, so an instance keeps the values it was built
 * with.
 */
package com.mirotec.client.framework.object.teacher;

public class TeacherLeaveInfo {

    private int schoolId;
    /**
     * dkDate is the only long field. This class does not interpret it.
     */
    private long dkDate;
    /**
     * Start and end values are kept as separate Strings. No code here parses them or checks that
     * the end comes after the start.
     */
    private String startTimeHi;
    private String startTimeRegion;
    private String endTimeHi;
    private String endTimeRegion;
    private String ym;

    /**
     * Stores each argument in the order given, with no null or range checks. Because several
     * parameters share the String type, swapping two of them at a call site still compiles but
     * stores them in the wrong fields.
     */
    public TeacherLeaveInfo(int schoolId, long dkDate, String startTimeHi, String startTimeRegion,
            String endTimeHi, String endTimeRegion, String ym) {
        this.schoolId = schoolId;
        this.dkDate = dkDate;
        this.startTimeHi = startTimeHi;
        this.startTimeRegion = startTimeRegion;
        this.endTimeHi = endTimeHi;
        this.endTimeRegion = endTimeRegion;
        this.ym = ym;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public long getDkDate() {
        return dkDate;
    }

    public String getStartTimeHi() {
        return startTimeHi;
    }

    public String getStartTimeRegion() {
        return startTimeRegion;
    }

    public String getEndTimeHi() {
        return endTimeHi;
    }

    public String getEndTimeRegion() {
        return endTimeRegion;
    }

    public String getYm() {
        return ym;
    }
}
