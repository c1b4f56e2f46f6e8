/*
 * Wraps one PracticeGetListDataItem in the field practice, which is null until setPractice is
 * called.
 */
package com.mirotec.client.framework.object;

public class PracticeGetDetailsData {

    private PracticeGetListDataItem practice;

    public PracticeGetListDataItem getPractice() {
        return practice;
    }

    public void setPractice(PracticeGetListDataItem practice) {
        this.practice = practice;
    }
}
