/*
 * Carries the display data of one notification row: logo, name, words, sound, time text, type
 * name, label and an unread value. Each field has a plain getter and setter with no checks or
 * conversions. Strings start as null and unread starts at 0, so a reader must handle rows whose
 * setters were never called. The time is held as ready-made text, and nothing here parses or
 * formats it.
 */
package com.mirotec.client.ui.widget;

public class NotificationItem {

    private String logo;
    private String name;
    private String words;
    private String sound;
    private String timeStr;
    private String typeName;
    private String label;
    private int unread;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
