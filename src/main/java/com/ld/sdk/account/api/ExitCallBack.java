/*
 * Reports the exit choice: 0 to exit, 1 to stay.
 */
package com.ld.sdk.account.api;

public interface ExitCallBack {
    void onFinish(int state, String desc);
}
