/*
 * Holds the comment fields of CommentContentData and the user fields of CommentUserData flattened
 * into one object, plus feed_id. No code here converts between these forms.
 */
package com.mirotec.client.framework.object;

public class CommentInfo {

    /**
     * feed_id and comment_id are separate ints, and nothing checks that they agree with each
     * other.
     */
    private int feed_id;
    private int comment_id;
    private String content;
    private String to_user;
    /**
     * Kept as a raw string and never parsed here.
     */
    private String ctime;
    /**
     * uid, name and head are stored independently, so updating one leaves the others unchanged.
     */
    private int uid;
    private String name;
    private String head;

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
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
}
