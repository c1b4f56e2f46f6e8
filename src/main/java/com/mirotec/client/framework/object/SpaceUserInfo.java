/*
 * Holds a user's id, nick, sex and head values with plain accessors. sex is an int with no range
 * check, and the Strings stay null until set.
 */
package com.mirotec.client.framework.object;

public class SpaceUserInfo {

    private int id;
    private String nick;
    private int sex;
    private String head;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }
}
