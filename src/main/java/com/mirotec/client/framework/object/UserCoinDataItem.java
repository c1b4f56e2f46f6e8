/*
 * Holds one item with an integer id, a title, a ctime string and an integer num; the two ints read
 * 0 and the two strings null until set.
 */
package com.mirotec.client.framework.object;

public class UserCoinDataItem {

    private int id;
    private String title;
    private String ctime;
    private int num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
