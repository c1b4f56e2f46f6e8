/*
 * Wraps a single list of TreeData entries; the list stays null until setList is called.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class TreeListData {

    private List<TreeData> list;

    public List<TreeData> getList() {
        return list;
    }

    public void setList(List<TreeData> list) {
        this.list = list;
    }
}
