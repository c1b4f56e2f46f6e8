/*
 * Has the same id and head fields as FavoriteData but is a separate type, with no conversion
 * between the two.
 */
package com.mirotec.client.framework.object;

public class FavoriteResponseData {

    private int id;
    private String head;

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
}
