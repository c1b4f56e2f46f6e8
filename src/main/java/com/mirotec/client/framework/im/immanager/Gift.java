/*
 * An immutable record of one gift: id, name, price and icon, set once in the constructor, with no
 * setters. ImConnectionManager builds these from a server gifts line.
 */
package com.mirotec.client.framework.im.immanager;

public class Gift {

    private int id;
    private String name;
    private int price;
    private String icon;

    public Gift(int id, String name, int price, String icon) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getIcon() {
        return icon;
    }
}
