/*
 * Pairs a class_id int with a Badge reference as plain mutable fields, starting at 0 and null, set
 * without checks.
 */
package com.mirotec.client.framework.object;

public class ClassFavCom {

    private int class_id;
    private Badge badge;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }
}
