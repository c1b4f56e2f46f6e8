/*
 * Holds the fields of one contact list entry as a plain bean: ids and type codes, display strings,
 * a section name with a flag for showing it, and several state flags. Each setter stores its value
 * as given, with no checks, so any int, null or empty string passes straight through. Until a
 * setter runs, ints are 0, strings are null and flags are false.
 */
package com.mirotec.client.ui.widget;

public class ContactEntry {

    private int id;
    private int viewType;
    private int contactType;
    private String name;
    private String logo;
    private String telephone;
    private String duty;
    private String extraText;
    /**
     * The count is kept as a String, so it is returned exactly as the caller formatted it; nothing
     * here parses it.
     */
    private String count;
    private String section;
    /**
     * This flag is separate from section, so an entry can carry a section name that is not shown.
     */
    private boolean showSection;
    private boolean checked;
    private boolean current;
    private boolean hasNew;
    private boolean actived;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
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

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public boolean isShowSection() {
        return showSection;
    }

    public void setShowSection(boolean showSection) {
        this.showSection = showSection;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public boolean hasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isActived() {
        return actived;
    }

    public void setActived(boolean actived) {
        this.actived = actived;
    }
}
