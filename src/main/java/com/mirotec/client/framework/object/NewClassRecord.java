/*
 * Pairs a child_id with an int num. It matches NewClassFeedData in shape but is keyed by child_id
 * rather than class_id.
 */
package com.mirotec.client.framework.object;

public class NewClassRecord {

    private int child_id;
    private int num;

    public int getChild_id() {
        return child_id;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
