/*
 * Holds a menu entry's title, icon resource and action code. The title is looked up from its
 * resource once, in the constructor, and is then kept as a string.
 */
package com.mirotec.client.ui.widget;

import android.content.Context;

public class PopupMenuItem {

    private final String title;
    private final int iconRes;
    private final int action;

    public PopupMenuItem(Context context, int titleRes, int iconRes, int action) {
        this.title = context.getString(titleRes);
        this.iconRes = iconRes;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getAction() {
        return action;
    }
}
