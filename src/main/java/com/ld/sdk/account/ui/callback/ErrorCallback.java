/*
 * A single no-argument method, onError, that carries no details of what went wrong.
 */
package com.ld.sdk.account.ui.callback;

public interface ErrorCallback {
    void onError();
}
