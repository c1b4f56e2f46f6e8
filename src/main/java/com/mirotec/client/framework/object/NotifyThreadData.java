/*
 * Wraps a single list of NotifyThreadListData. The list is null until it is set, and the getter
 * returns the same list that was stored.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class NotifyThreadData {

    private List<NotifyThreadListData> list;

    public List<NotifyThreadListData> getList() {
        return list;
    }

    public void setList(List<NotifyThreadListData> list) {
        this.list = list;
    }
}
