/*
 * Receives account-centre status reports and their messages.
 */
package com.ld.sdk.account.api;

/**
 * What the account centre reports: 0 signed out, 1 closed.
 */
public interface LoginResultCallback {
    void onResult(int status, String msg);
}
