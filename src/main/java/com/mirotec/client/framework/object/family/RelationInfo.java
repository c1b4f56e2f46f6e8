/*
 * Pairs a child id with a relation string, both readable and writable through plain getters and
 * setters.
 */
package com.mirotec.client.framework.object.family;

public class RelationInfo {

    private int child_id;
    private String relation;

    public int getChild_id() {
        return child_id;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
