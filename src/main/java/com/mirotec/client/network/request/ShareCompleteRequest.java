/*
 * Holds the user id, as a String, for a share-complete request; it is set once and read only.
 */
package com.mirotec.client.network.request;

/**
 * Tells the server that the user finished a share.
 */
public class ShareCompleteRequest {

    private final String userId;

    public ShareCompleteRequest(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
