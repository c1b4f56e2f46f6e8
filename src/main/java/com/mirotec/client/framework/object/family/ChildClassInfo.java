/*
 * Pairs a child id with a class id and exposes only getters for them.
 */
package com.mirotec.client.framework.object.family;

public class ChildClassInfo {

    private int child_id;
    private int class_id;

    public int getChild_id() {
        return child_id;
    }

    public int getClass_id() {
        return class_id;
    }
}
