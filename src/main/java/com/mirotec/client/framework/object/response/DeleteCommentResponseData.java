/*
 * Carries one int commentId, which is 0 until set, with a plain getter and setter.
 */
package com.mirotec.client.framework.object.response;

public class DeleteCommentResponseData {

    private int commentId;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
