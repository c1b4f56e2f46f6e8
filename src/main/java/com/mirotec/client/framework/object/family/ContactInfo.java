/*
 * Holds one contact entry: its own id, user, class and school ids, name, mobile, type and logo
 * strings, and an int actived value. Every field except contact_user_id has a setter, so that id
 * keeps whatever value the object was created with.
 */
package com.mirotec.client.framework.object.family;

public class ContactInfo {

    private int contact_id;
    private int contact_user_id;
    private int contact_class_id;
    private int contact_school_id;
    private String contact_name;
    private String contact_mobile;
    /**
     * Type is a free string, and the setter stores any value without checking it against a fixed
     * set.
     */
    private String contact_type;
    private String contact_logo;
    /**
     * Kept as an int, and its setter does no range check, so any value is stored unchanged.
     */
    private int actived;

    public int getContact_id() {
        return contact_id;
    }

    public void setContact_id(int contact_id) {
        this.contact_id = contact_id;
    }

    /**
     * Read-only here, since no setter exists for contact_user_id.
     */
    public int getContact_user_id() {
        return contact_user_id;
    }

    public int getContact_class_id() {
        return contact_class_id;
    }

    public void setContact_class_id(int contact_class_id) {
        this.contact_class_id = contact_class_id;
    }

    public int getContact_school_id() {
        return contact_school_id;
    }

    public void setContact_school_id(int contact_school_id) {
        this.contact_school_id = contact_school_id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        this.contact_type = contact_type;
    }

    public String getContact_logo() {
        return contact_logo;
    }

    public void setContact_logo(String contact_logo) {
        this.contact_logo = contact_logo;
    }

    public int getActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }
}
