/*
 * Wraps a list of ClassFavCom entries in a classzone field. The list may be null and is stored
 * without copying.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class NewClassFCData {

    private List<ClassFavCom> classzone;

    public List<ClassFavCom> getClasszone() {
        return classzone;
    }

    public void setClasszone(List<ClassFavCom> classzone) {
        this.classzone = classzone;
    }
}
