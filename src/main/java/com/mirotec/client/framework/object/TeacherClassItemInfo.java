/*
 * Holds a single className String, read and written through one getter and one setter.
 */
package com.mirotec.client.framework.object;

public class TeacherClassItemInfo {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
