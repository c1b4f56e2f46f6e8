/*
 * Plain holder for one row of the conversations table in DBHelper's IM database. DBHelper fills it
 * field by field from a cursor and writes it back through toValues.
 */
package com.mirotec.client.database.im;

/**
 * One chat conversation of a user as stored in the IM database. chat_type 2 is a group chat.
 */
public class Conversations {

    /**
     * Row _id. It stays null until DBHelper.insertConversation sets it, and updateConversation
     * finds the row by it.
     */
    private Long id;
    private int user_id;
    private int opposite_id;
    private int chat_type;
    private int conversation_type;
    private int new_message_count;
    /**
     * Stored in the last_read_msg column.
     */
    private long lastReadMsg;
    private String draft;

    public Conversations() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getOpposite_id() {
        return opposite_id;
    }

    public void setOpposite_id(int opposite_id) {
        this.opposite_id = opposite_id;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getConversation_type() {
        return conversation_type;
    }

    public void setConversation_type(int conversation_type) {
        this.conversation_type = conversation_type;
    }

    public int getNew_message_count() {
        return new_message_count;
    }

    public void setNew_message_count(int new_message_count) {
        this.new_message_count = new_message_count;
    }

    public long getLastReadMsg() {
        return lastReadMsg;
    }

    public void setLastReadMsg(long lastReadMsg) {
        this.lastReadMsg = lastReadMsg;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }
}
