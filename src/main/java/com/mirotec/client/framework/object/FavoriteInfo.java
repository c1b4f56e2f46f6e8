/*
 * Holds feed_id, uid and head as plain mutable fields. Unlike FavoriteData, it pairs the head with
 * a feed_id and names its id field uid.
 */
package com.mirotec.client.framework.object;

public class FavoriteInfo {

    private int feed_id;
    private int uid;
    private String head;

    public int getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(int feed_id) {
        this.feed_id = feed_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
