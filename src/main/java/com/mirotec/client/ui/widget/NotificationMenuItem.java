/*
 * Declares what a notification row must expose: its sound setting, both readable and writable, and
 * its sender id, type and unread value.
 */
package com.mirotec.client.ui.widget;

/** A notification row of the message list, as its long-press menu and swipe actions use it. */
public interface NotificationMenuItem {

    String getNotification_sound();

    void setNotification_sound(String sound);

    int getNotification_from_id();

    int getNotification_type();

    int getUnread();
}
