/*
 * Forwards account-centre status reports to a FloatWindowTask run on the activity's UI thread,
 * keeping the owner and the game's login callback for that task.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.LoginResultCallback;

/**
 * Hears the account centre (0 signed out, 1 closed) and updates the float ball on the UI thread.
 */
class AccountEventHandler implements LoginResultCallback {
    final DefaultSdkApi owner;
    final Activity activity;
    final LoginCallBack callback;

    AccountEventHandler(DefaultSdkApi owner, Activity activity, LoginCallBack callback) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResult(int status, String msg) {
        // Only the status reaches the task, and the message is dropped. Running on the UI thread
        // lets the task touch views.
        activity.runOnUiThread(new FloatWindowTask(this, status));
    }
}
