/*
 * Holds a comment's id, content, to_user and ctime as plain mutable fields that start as 0 or
 * null.
 */
package com.mirotec.client.framework.object;

public class CommentContentData {

    private int id;
    private String content;
    /**
     * May stay null, since nothing here gives it a default.
     */
    private String to_user;
    /**
     * Kept as a raw string and never parsed here.
     */
    private String ctime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTo_user() {
        return to_user;
    }

    public void setTo_user(String to_user) {
        this.to_user = to_user;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
