/*
 * Immutable apart from its id: the three values are fixed in the constructor, and only setId
 * changes them after MuteContactDao.insert learns the row key.
 */
package com.mirotec.client.database.im;

/**
 * A contact or group whose messages a user has muted.
 */
public class MuteContact {

    /**
     * Null until inserted, unless passed in; loaded rows always carry one.
     */
    private Long id;
    private int contactId;
    private int userId;
    private int type;

    public MuteContact(Long id, int contactId, int userId, int type) {
        this.id = id;
        this.contactId = contactId;
        this.userId = userId;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getContactId() {
        return contactId;
    }

    public int getUserId() {
        return userId;
    }

    public int getType() {
        return type;
    }

}
