/*
 * Pairs a child id with a school id and exposes only getters for them.
 */
package com.mirotec.client.framework.object.family;

public class ChildSchoolInfo {

    private int child_id;
    private int school_id;

    public int getChild_id() {
        return child_id;
    }

    public int getSchool_id() {
        return school_id;
    }
}
