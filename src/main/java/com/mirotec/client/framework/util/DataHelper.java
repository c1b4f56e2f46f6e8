/*
 * Sorts contact entries by section: a "#" section sorts after every other section, and all other
 * sections use String.compareTo.
 */
package com.mirotec.client.framework.util;

import com.mirotec.client.ui.widget.ContactEntry;

import java.util.Comparator;

/** Orders contacts by sort letter, with "#" after the letters A-Z. */
public class DataHelper implements Comparator<ContactEntry> {

    @Override
    public int compare(ContactEntry lhs, ContactEntry rhs) {
        String left = lhs.getSection();
        String right = rhs.getSection();
        // The equality check runs first, so two "#" sections tie at 0 instead of returning 1.
        if (left.equals(right)) {
            return 0;
        }
        if ("#".equals(left)) {
            return 1;
        }
        if ("#".equals(right)) {
            return -1;
        }
        return left.compareTo(right);
    }
}
