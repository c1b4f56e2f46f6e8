/*
 * Wraps one int position, fixed at construction and read back unchanged.
 */
package com.mirotec.client.ui.widget;

public class ContactTag {

    private final int position;

    public ContactTag(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
