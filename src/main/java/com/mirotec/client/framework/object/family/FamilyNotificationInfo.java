/*
 * Holds one notification: name, logo and sound strings, an int type with its type name and label,
 * the sender id, words, a raw time and a separate time string, a voice id, an unread count, class
 * and child ids, and a mobile number. Only getters exist, so shown code never changes a field.
 * Ints read 0 and strings null until values are placed some other way.
 */
package com.mirotec.client.framework.object.family;

public class FamilyNotificationInfo {

    private String notification_name;
    private String notification_logo;
    private String notification_sound;
    private int notification_type;
    private String notification_type_name;
    private String notification_label;
    private int notification_from_id;
    private String notification_words;
    /**
     * notification_time and notification_time_str are separate strings, and neither is derived
     * from the other here.
     */
    private String notification_time;
    private String notification_time_str;
    private int notification_voice_id;
    private int unread;
    private int classId;
    private int childId;
    private String mobile;

    public String getNotification_name() {
        return notification_name;
    }

    public String getNotification_logo() {
        return notification_logo;
    }

    public String getNotification_sound() {
        return notification_sound;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public String getNotification_type_name() {
        return notification_type_name;
    }

    public String getNotification_label() {
        return notification_label;
    }

    public int getNotification_from_id() {
        return notification_from_id;
    }

    public String getNotification_words() {
        return notification_words;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public String getNotification_time_str() {
        return notification_time_str;
    }

    public int getNotification_voice_id() {
        return notification_voice_id;
    }

    public int getUnread() {
        return unread;
    }

    public int getClassId() {
        return classId;
    }

    public int getChildId() {
        return childId;
    }

    public String getMobile() {
        return mobile;
    }
}
