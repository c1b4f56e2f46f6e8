/*
 * Holds three values under one object: an integer id and two strings named head and relation, each
 * read and written through a plain getter and setter.
 */
package com.mirotec.client.framework.object;

public class TreeSubmiterData {

    private int id;
    private String head;
    private String relation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
