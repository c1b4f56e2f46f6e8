/*
 * Has the same two fields as CommentData but is a distinct type, so a value of one cannot be
 * passed where the other is expected.
 */
package com.mirotec.client.framework.object;

public class CommentItemsData {

    private CommentContentData comment;
    private CommentUserData user;

    public CommentContentData getComment() {
        return comment;
    }

    public void setComment(CommentContentData comment) {
        this.comment = comment;
    }

    public CommentUserData getUser() {
        return user;
    }

    public void setUser(CommentUserData user) {
        this.user = user;
    }
}
