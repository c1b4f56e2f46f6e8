/*
 * Holds two ints, id and has, stored as given. has is an int, not a boolean, and accepts any
 * value.
 */
package com.mirotec.client.framework.object;

public class HubLogMoreData {

    private int id;
    private int has;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHas() {
        return has;
    }

    public void setHas(int has) {
        this.has = has;
    }
}
