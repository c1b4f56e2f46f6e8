/*
 * Holds one immutable entry of the switch list: its type, a school or a notification source (only
 * one normally matters, chosen by type), and an alert flag. Every field is final and set once in
 * the constructor.
 */
package com.mirotec.client.ui.widget;

import com.mirotec.client.framework.object.teacher.NotificationInfo;
import com.mirotec.client.framework.object.teacher.SchoolInfo;

/** A row of the switch list: type 0 is a school, any other type a notification source. */
public class SwitchItem {

    private final int type;
    private final SchoolInfo schoolInfo;
    private final NotificationInfo notificationInfo;
    /**
     * Fixed when the item is created; a new alert state needs a new SwitchItem.
     */
    private final boolean alert;

    public SwitchItem(int type, SchoolInfo schoolInfo, NotificationInfo notificationInfo, boolean alert) {
        this.type = type;
        this.schoolInfo = schoolInfo;
        this.notificationInfo = notificationInfo;
        this.alert = alert;
    }

    public int getType() {
        return type;
    }

    public SchoolInfo getSchoolInfo() {
        return schoolInfo;
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    public boolean hasAlert() {
        return alert;
    }
}
