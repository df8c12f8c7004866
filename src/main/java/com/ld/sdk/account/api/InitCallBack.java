/*
 * Reports the init result: 0 on success, 1 otherwise.
 */
package com.ld.sdk.account.api;

public interface InitCallBack {
    void callback(int code, String desc);
}
