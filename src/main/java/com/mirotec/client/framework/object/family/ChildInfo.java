/*
 * Holds one child's profile: ids, name, nick, birthday, an int sex code, logo, mobile, height,
 * weight, constellation, an album count, an unread notification count and a parent type. Most
 * fields have both a getter and a setter. child_mobile, child_constellation and child_parent_type
 * have only getters, so shown code cannot change them. They read null unless they are filled some
 * other way.
 */
package com.mirotec.client.framework.object.family;

public class ChildInfo {

    private int child_id;
    private int child_user_id;
    private String child_name;
    private String child_nick;
    private String child_birthday;
    private int child_sex;
    private String child_logo;
    private String child_mobile;
    /**
     * Height and weight are kept as strings, so any numeric comparison needs parsing first.
     */
    private String child_height;
    private String child_weight;
    private String child_constellation;
    /**
     * Both counters default to 0, and their setters do no range check, so a negative value is
     * stored as given.
     */
    private int child_tree_album_count;
    private int child_unread_notification;
    private String child_parent_type;

    public int getChild_id() {
        return child_id;
    }

    public void setChild_id(int child_id) {
        this.child_id = child_id;
    }

    public int getChild_user_id() {
        return child_user_id;
    }

    public void setChild_user_id(int child_user_id) {
        this.child_user_id = child_user_id;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public String getChild_nick() {
        return child_nick;
    }

    public void setChild_nick(String child_nick) {
        this.child_nick = child_nick;
    }

    public String getChild_birthday() {
        return child_birthday;
    }

    public void setChild_birthday(String child_birthday) {
        this.child_birthday = child_birthday;
    }

    public int getChild_sex() {
        return child_sex;
    }

    public void setChild_sex(int child_sex) {
        this.child_sex = child_sex;
    }

    public String getChild_logo() {
        return child_logo;
    }

    public void setChild_logo(String child_logo) {
        this.child_logo = child_logo;
    }

    /**
     * No matching setter exists, so this value can only be read through this class.
     */
    public String getChild_mobile() {
        return child_mobile;
    }

    public String getChild_height() {
        return child_height;
    }

    public void setChild_height(String child_height) {
        this.child_height = child_height;
    }

    public String getChild_weight() {
        return child_weight;
    }

    public void setChild_weight(String child_weight) {
        this.child_weight = child_weight;
    }

    public String getChild_constellation() {
        return child_constellation;
    }

    public int getChild_tree_album_count() {
        return child_tree_album_count;
    }

    public void setChild_tree_album_count(int child_tree_album_count) {
        this.child_tree_album_count = child_tree_album_count;
    }

    public int getChild_unread_notification() {
        return child_unread_notification;
    }

    public void setChild_unread_notification(int child_unread_notification) {
        this.child_unread_notification = child_unread_notification;
    }

    public String getChild_parent_type() {
        return child_parent_type;
    }
}
