/*
 * Holds an id, a name and a head string as plain mutable fields. This is the user half that
 * CommentData and CommentItemsData pair with the comment content.
 */
package com.mirotec.client.framework.object;

public class CommentUserData {

    private int id;
    private String name;
    private String head;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
