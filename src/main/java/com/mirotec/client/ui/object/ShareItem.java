/*
 * Pairs an int icon with a name string for one share option, with no other behaviour.
 */
package com.mirotec.client.ui.object;

public class ShareItem {

    private int icon;
    private String name;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
