/*
 * Holds schoolId, type, name, icon, url and section as plain mutable fields with no validation.
 */
package com.mirotec.client.framework.object;

public class DiscoveryInfo {

    private int schoolId;
    /**
     * type and section are plain ints, and no allowed set of values is enforced here.
     */
    private int type;
    private String name;
    private String icon;
    /**
     * Stored as given, and nothing checks that it is well formed or non-empty.
     */
    private String url;
    private int section;

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
