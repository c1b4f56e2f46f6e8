/*
 * Holds per-child counts of attendance and absence, together with a nested ChildInfo that carries
 * a name and a head string. All values are stored and returned unchanged, and nothing here checks
 * that the two counts relate to each other.
 */
package com.mirotec.client.framework.object.response;

public class AttendanceMonthData {

    private ChildInfo child_info;
    private int attendance;
    private int absence;

    public ChildInfo getChild_info() {
        return child_info;
    }

    public void setChild_info(ChildInfo child_info) {
        this.child_info = child_info;
    }

    public int getAttendance() {
        return attendance;
    }

    public void setAttendance(int attendance) {
        this.attendance = attendance;
    }

    public int getAbsence() {
        return absence;
    }

    public void setAbsence(int absence) {
        this.absence = absence;
    }

    /**
     * Static nested class, so it can be created without an enclosing AttendanceMonthData instance.
     */
    public static class ChildInfo {

        private String name;
        private String head;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
    }
}
