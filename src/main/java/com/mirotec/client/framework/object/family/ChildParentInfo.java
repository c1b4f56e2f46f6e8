/*
 * Pairs a child id with a parent id and exposes only getters for them.
 */
package com.mirotec.client.framework.object.family;

public class ChildParentInfo {

    private int child_id;
    private int parent_id;

    public int getChild_id() {
        return child_id;
    }

    public int getParent_id() {
        return parent_id;
    }
}
