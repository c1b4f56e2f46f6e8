/*
 * Wraps a HubLogMoreData value and a list of CommentItemsData. setItems stores the caller's list
 * itself, so later edits to that list show through getItems.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class CommentListResponseData {

    private HubLogMoreData more;
    private List<CommentItemsData> items;

    public HubLogMoreData getMore() {
        return more;
    }

    public void setMore(HubLogMoreData more) {
        this.more = more;
    }

    public List<CommentItemsData> getItems() {
        return items;
    }

    public void setItems(List<CommentItemsData> items) {
        this.items = items;
    }
}
