package com.mirotec.client.framework.im.immanager;

public interface ImMessage {

    int getType();

    int getUnread();

    String getNotification_sound();

    long getLastUpdateTime();
}
