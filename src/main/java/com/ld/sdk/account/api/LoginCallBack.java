/*
 * Delivers a login result to the game, with the account's fields.
 */
package com.ld.sdk.account.api;

public interface LoginCallBack {
    void callback(int code, String uid, String timestamp, String sign, String desc);
}
