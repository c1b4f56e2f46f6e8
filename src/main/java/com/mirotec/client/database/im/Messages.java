/*
 * Holds one message row as a plain bean. MessagesDao copies every field into a table column on
 * insert and update, and it rebuilds a new instance from each cursor row on read. The object has
 * no behaviour of its own; every field keeps its Java default until a setter or the DAO fills it.
 */
package com.mirotec.client.database.im;

import java.util.Date;

/**
 * One chat message as stored in the IM database. direct 0 is incoming; status 2 is sending.
 */
public class Messages {

    /**
     * Row key. It is null on a fresh object until MessagesDao.insert stores the id returned by the
     * database, and it is set from _id on every loaded message.
     */
    private Long id;
    /**
     * Boxed so that a missing remote id can round-trip: fromCursor maps a NULL column back to
     * null.
     */
    private Long remote_id;
    private long conversation_ID;
    private int chat_type;
    private int message_type;
    private int direct;
    private int status;
    /**
     * Persisted as 1 or 0; on load, only a stored 1 reads back as true.
     */
    private boolean readed;
    private String content;
    private String ext_info;
    /**
     * Persisted as milliseconds from getTime; a null date is stored as NULL and loaded back as
     * null.
     */
    private Date date;
    private int from_contact_id;
    private int opposite_id;

    public Messages() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemote_id() {
        return remote_id;
    }

    public void setRemote_id(Long remote_id) {
        this.remote_id = remote_id;
    }

    public long getConversation_ID() {
        return conversation_ID;
    }

    public void setConversation_ID(long conversation_ID) {
        this.conversation_ID = conversation_ID;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getMessage_type() {
        return message_type;
    }

    public void setMessage_type(int message_type) {
        this.message_type = message_type;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExt_info() {
        return ext_info;
    }

    public void setExt_info(String ext_info) {
        this.ext_info = ext_info;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getFrom_contact_id() {
        return from_contact_id;
    }

    public void setFrom_contact_id(int from_contact_id) {
        this.from_contact_id = from_contact_id;
    }

    public int getOpposite_id() {
        return opposite_id;
    }

    public void setOpposite_id(int opposite_id) {
        this.opposite_id = opposite_id;
    }
}
