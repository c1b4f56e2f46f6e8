/*
 * Combines a single HubLogMoreData object with a list of HubLogItemsData entries. Both are stored
 * by reference exactly as given and start as null, so callers must check them before use.
 */
package com.mirotec.client.framework.object.response;

import com.mirotec.client.framework.object.HubLogItemsData;
import com.mirotec.client.framework.object.HubLogMoreData;

import java.util.List;

public class HubLogListResponseData {

    private HubLogMoreData more;
    private List<HubLogItemsData> items;

    public HubLogMoreData getMore() {
        return more;
    }

    public void setMore(HubLogMoreData more) {
        this.more = more;
    }

    public List<HubLogItemsData> getItems() {
        return items;
    }

    public void setItems(List<HubLogItemsData> items) {
        this.items = items;
    }
}
