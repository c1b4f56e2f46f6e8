/*
 * A mutable holder that pairs a type string with an integer id; the no-argument constructor leaves
 * type null and id zero until the setters run.
 */
package com.mirotec.client.framework.im.data;

public class AtData {

    private String type;
    private int id;

    public AtData() {
    }

    public AtData(String type, int id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
