/*
 * Turns a server init reply into an InitResultCallback status: code 1 gives 0, anything else 1.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.api.InitResultCallback;
import com.ld.sdk.account.model.AccountState;

/**
 * The server's init answer: code 1 is status 0, anything else status 1 with the server's message.
 */
class InitListener implements ApiCallBack {
    final InitResultCallback callback;
    final Activity activity;

    InitListener(InitResultCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFinish(String json) {
        AccountState state = AccountState.parse(json, false);
        // For example, a network failure arrives as code 0 and is reported as 1 with its message.
        callback.onResult(state.code == 1 ? 0 : 1, state.message);
    }
}
