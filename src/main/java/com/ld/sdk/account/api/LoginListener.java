/*
 * Receives every login result from the SDK's login pages and server replies.
 */
package com.ld.sdk.account.api;

/**
 * Result of a login: 0 with the account's uid, session stamp and token, else 1 with a message.
 */
public interface LoginListener {
    void onResult(int code, String uid, String sessionId, String token, String msg);
}
