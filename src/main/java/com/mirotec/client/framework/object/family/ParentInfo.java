/*
 * Holds one parent's id, name, email, birthday, int sex code, telephone, logo and type. Every
 * field has a getter, but parent_sex, parent_logo and parent_type have no setter. They keep their
 * initial value, 0 for the sex code and null for the two strings, unless filled some other way.
 */
package com.mirotec.client.framework.object.family;

public class ParentInfo {

    private int parent_id;
    private String parent_name;
    private String parent_email;
    /**
     * Birthday is a plain string, and its setter does no format check.
     */
    private String parent_birthday;
    private int parent_sex;
    private String parent_telephone;
    private String parent_logo;
    private String parent_type;

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public String getParent_email() {
        return parent_email;
    }

    public void setParent_email(String parent_email) {
        this.parent_email = parent_email;
    }

    public String getParent_birthday() {
        return parent_birthday;
    }

    public void setParent_birthday(String parent_birthday) {
        this.parent_birthday = parent_birthday;
    }

    public int getParent_sex() {
        return parent_sex;
    }

    public String getParent_telephone() {
        return parent_telephone;
    }

    public void setParent_telephone(String parent_telephone) {
        this.parent_telephone = parent_telephone;
    }

    public String getParent_logo() {
        return parent_logo;
    }

    public String getParent_type() {
        return parent_type;
    }
}
