/*
 * Holds only a class id, which is 0 until set.
 */
package com.mirotec.client.ui.object;

public class ClassesReceiver {

    private int classid;

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }
}
