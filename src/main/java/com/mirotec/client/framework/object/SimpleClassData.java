/*
 * Holds an id, a name and an int num through direct getters and setters. num defaults to 0 and is
 * not checked against anything.
 */
package com.mirotec.client.framework.object;

public class SimpleClassData {

    private int id;
    private String name;
    private int num;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
