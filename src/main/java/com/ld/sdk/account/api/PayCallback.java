/*
 * Delivers a payment result to the game, with the bill fields.
 */
package com.ld.sdk.account.api;

public interface PayCallback {
    void callback(int code, String uid, String billno, String timestamp, String desc);
}
