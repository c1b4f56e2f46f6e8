/*
 * Holds the fields of one notification entry so it can serve both as an ImMessage and as a
 * NotificationMenuItem. Most members only store and return values unchanged. The two interface
 * methods are the only logic: getType reports a fixed value whatever the fields hold, and
 * getLastUpdateTime turns the notification_time string into epoch milliseconds.
 * setNotification_time is therefore the only setter that changes a computed result.
 */
package com.mirotec.client.framework.object.teacher;

import com.mirotec.client.framework.im.immanager.ImMessage;
import com.mirotec.client.ui.widget.NotificationMenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class NotificationInfo implements ImMessage, NotificationMenuItem {

    private int notification_id;
    private int notification_school_id;
    private String notification_name;
    private String notification_logo;
    private String notification_sound;
    private int notification_type;
    private String notification_type_name;
    private String notification_label;
    private int notification_from_id;
    private String notification_words;
    /**
     * Only notification_time feeds getLastUpdateTime. notification_time_str is a separate String
     * that nothing here reads or updates, so the two can disagree.
     */
    private String notification_time;
    private String notification_time_str;
    private int notification_voice_id;
    /**
     * unread, classId and childId are plain ints that default to 0. No counting or range check is
     * done on them here.
     */
    private int unread;
    private int classId;
    private int childId;
    private String mobile;

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public int getNotification_school_id() {
        return notification_school_id;
    }

    public void setNotification_school_id(int notification_school_id) {
        this.notification_school_id = notification_school_id;
    }

    public String getNotification_name() {
        return notification_name;
    }

    public void setNotification_name(String notification_name) {
        this.notification_name = notification_name;
    }

    public String getNotification_logo() {
        return notification_logo;
    }

    public void setNotification_logo(String notification_logo) {
        this.notification_logo = notification_logo;
    }

    public String getNotification_sound() {
        return notification_sound;
    }

    public void setNotification_sound(String notification_sound) {
        this.notification_sound = notification_sound;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(int notification_type) {
        this.notification_type = notification_type;
    }

    public String getNotification_type_name() {
        return notification_type_name;
    }

    public String getNotification_label() {
        return notification_label;
    }

    public void setNotification_label(String notification_label) {
        this.notification_label = notification_label;
    }

    public int getNotification_from_id() {
        return notification_from_id;
    }

    public void setNotification_from_id(int notification_from_id) {
        this.notification_from_id = notification_from_id;
    }

    public String getNotification_words() {
        return notification_words;
    }

    public void setNotification_words(String notification_words) {
        this.notification_words = notification_words;
    }

    public String getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(String notification_time) {
        this.notification_time = notification_time;
    }

    public String getNotification_time_str() {
        return notification_time_str;
    }

    public void setNotification_time_str(String notification_time_str) {
        this.notification_time_str = notification_time_str;
    }

    public int getNotification_voice_id() {
        return notification_voice_id;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /** Type 2: a notification row of the message list (conversations are type 1). */
    @Override
    public int getType() {
        return 2;
    }

    /** notification_time ("yyyy-MM-dd HH:mm:ss") in milliseconds, 0 when it can't be read. */
    @Override
    public long getLastUpdateTime() {
        // SimpleDateFormat.parse throws NullPointerException on null rather than ParseException,
        // so this check is what turns a missing time into 0 instead of an uncaught crash.
        if (notification_time == null) {
            return 0;
        }
        try {
            // A new formatter is built on every call because SimpleDateFormat keeps mutable state
            // and cannot be shared safely between threads. No time zone is set, so the text is
            // read in the device's default zone. parse(String) also accepts input that merely
            // begins with a matching date and time, and it ignores any trailing characters.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(notification_time).getTime();
        } catch (ParseException e) {
            // Text that does not match the pattern gives 0, the same result as null, so a caller
            // cannot tell a malformed time from a missing one.
            return 0;
        }
    }
}
