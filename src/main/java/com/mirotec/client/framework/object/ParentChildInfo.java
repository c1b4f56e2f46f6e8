/*
 * Plain holder for a uid, name, head and children value, all set and read through accessors with
 * no checks.
 */
package com.mirotec.client.framework.object;

public class ParentChildInfo {

    private int uid;
    private String name;
    private String head;
    /**
     * children is one String, not a list, and nothing in this class splits or parses it.
     */
    private String children;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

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

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
