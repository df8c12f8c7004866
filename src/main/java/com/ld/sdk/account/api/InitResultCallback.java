/*
 * Receives the status of an init attempt together with a message.
 */
package com.ld.sdk.account.api;

public interface InitResultCallback {
    void onResult(int status, String msg);
}
