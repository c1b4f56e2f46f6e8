/*
 * Holds one entry of an application grid: a numeric id, a name, an icon and a uri stored as
 * strings, and an alert flag. It has only getters and setters, so each field keeps its Java
 * default (0, null or false) until set.
 */
package com.mirotec.client.ui.object;

public class ApplicationBoxGridViewItem {

    private int id;
    private String name;
    private String icon;
    private String uri;
    private boolean alert;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }
}
