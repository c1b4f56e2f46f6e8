/*
 * A listener base class keyed by an event type and a conversation id, both fixed at construction;
 * dispatch matches on them before calling onEvent.
 */
package com.mirotec.client.framework.im.immanager;

public abstract class ImCallback {

    private final int type;
    private final long conversationId;

    public ImCallback(int type, long conversationId) {
        this.type = type;
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public long getConversationId() {
        return conversationId;
    }

    public abstract void onEvent(Object... args);
}
