/*
 * Reports the result of a role report: 0 on success, 1 otherwise.
 */
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int code, String desc);
}
