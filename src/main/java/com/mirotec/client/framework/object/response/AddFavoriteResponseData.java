/*
 * Pairs an int feedId with a list of FavoriteResponseData entries, which come from the parent
 * object package. The list reference is stored and returned as given, and is null until set.
 */
package com.mirotec.client.framework.object.response;

import com.mirotec.client.framework.object.FavoriteResponseData;

import java.util.List;

public class AddFavoriteResponseData {

    private int feedId;
    private List<FavoriteResponseData> data;

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public List<FavoriteResponseData> getData() {
        return data;
    }

    public void setData(List<FavoriteResponseData> data) {
        this.data = data;
    }
}
