/*
 * Holds one contact's id, name, logo, telephone, duty, sex code, parent type and sort letter as a
 * plain bean whose setters store values without checks.
 */
package com.mirotec.client.ui.widget;

public class ContactItem2 {

    private int id;
    private String name;
    private String logo;
    private String telephone;
    private String duty;
    private int sex;
    private String parentType;
    private String sortLetter;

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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * The stored parent type has no getter of its own and is read back only through getGroupLabel,
     * so the two must be kept in step.
     */
    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    /** The header text of a parent group: the parent type. */
    public String getGroupLabel() {
        return parentType;
    }

    public String getSortLetter() {
        return sortLetter;
    }

    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
