package com.mirotec.client.framework.im.immanager;

import com.mirotec.client.database.im.Messages;

import java.util.Date;

public class MessageFactory {

    public static Messages create(int type) {
        Messages message = new Messages();
        message.setMessage_type(type);
        message.setDirect(1);
        message.setStatus(ImConnectionManager.STATUS_SENDING);
        message.setDate(new Date());
        message.setReaded(true);
        message.setFrom_contact_id(ImConnectionManager.getUserId());
        return message;
    }
}
