/*
 * Holds one class's id, its school id, type, name, the class_black_board string, a logo and an
 * album count, all read-only through getters. The numeric fields read 0 and the strings null when
 * unset.
 */
package com.mirotec.client.framework.object.family;

public class ClassInfo {

    private int class_id;
    private int class_school_id;
    private String class_type;
    private String class_name;
    private String class_black_board;
    private String class_logo;
    private int class_album_num;

    public int getClass_id() {
        return class_id;
    }

    public int getClass_school_id() {
        return class_school_id;
    }

    public String getClass_type() {
        return class_type;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getClass_black_board() {
        return class_black_board;
    }

    public String getClass_logo() {
        return class_logo;
    }

    public int getClass_album_num() {
        return class_album_num;
    }
}
