/*
 * Holds an int id with name and avatar Strings. All three are assigned and returned unchanged, and
 * the Strings are null until set.
 */
package com.mirotec.client.framework.object;

public class TeacherDataObject {

    private int id;
    private String name;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
