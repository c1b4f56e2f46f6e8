/*
 * Pairs a class_id with an int num, both stored as given with no range check.
 */
package com.mirotec.client.framework.object;

public class NewClassFeedData {

    private int class_id;
    private int num;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
