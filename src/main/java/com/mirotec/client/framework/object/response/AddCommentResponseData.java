/*
 * Pairs an int feedId with a list of CommentResponseData entries. The setter stores the given list
 * reference and the getter returns that same reference, which is null until set.
 */
package com.mirotec.client.framework.object.response;

import java.util.List;

public class AddCommentResponseData {

    private int feedId;
    private List<CommentResponseData> data;

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public List<CommentResponseData> getData() {
        return data;
    }

    public void setData(List<CommentResponseData> data) {
        this.data = data;
    }
}
