/*
 * Handles the raw login reply. It parses the reply and reports failed or incomplete replies, and a
 * login limit of "2", to the listener with code 1. Otherwise it copies the reply onto the account
 * that AccountInfo.getAccount returns for the user name. That account becomes LdService.initInfo
 * and is saved through SessionManager. It is then reported to the listener with code 0, and the
 * service is marked initialized.
 */
package com.ld.sdk;

import android.app.Activity;

import com.ld.sdk.account.api.ApiCallBack;
import com.ld.sdk.account.api.LoginListener;
import com.ld.sdk.account.api.SessionManager;
import com.ld.sdk.account.model.AccountInfo;
import com.ld.sdk.account.model.LoginResponse;

class LoginFinishCallback implements ApiCallBack {
    final Activity activity;
    final LoginListener loginListener;
    final String phone;
    final String userName;
    final DefaultSdkApi owner;

    LoginFinishCallback(DefaultSdkApi owner, LoginListener loginListener, String userName, String phone, Activity activity) {
        this.owner = owner;
        this.loginListener = loginListener;
        this.userName = userName;
        this.phone = phone;
        this.activity = activity;
    }

    @Override
    public void onFinish(String s) {
        LoginResponse response = LoginResponse.parse(s);
        // Code 1 with both a uid and a token is the only accepted success; anything else forwards
        // the server's message as the failure text.
        if (response.code != 1 || response.uid == null || response.token == null) {
            loginListener.onResult(1, null, null, null, response.message);
            return;
        }
        if (response.loginLimit != null && response.loginLimit.equals("2")) {
            loginListener.onResult(1, null, null, null, "限制登录，用户没有绑定手机");
            return;
        }
        if (response != null && response.code == 1) {
            response.userName = userName;
            response.phone = phone;
            // The user name and phone come from the constructor, not the reply, and the account
            // for that name is looked up only after they are set on the response.
            AccountInfo account = AccountInfo.getAccount(activity, response.userName);
            account.uid = response.uid;
            account.token = response.token;
            account.userName = response.userName;
            account.phone = response.phone;
            if (response.verifyState == 1) {
                account.verified = true;
            } else {
                account.verified = false;
            }
            account.nickname = response.nickname;
            account.avatar = response.avatar;
            account.email = response.email;
            account.signature = response.signature;
            // bindInfo is replaced only when the reply carries it; otherwise the account keeps the
            // value it already had.
            if (response.hasBindInfo) {
                account.bindInfo = response.bindInfo;
            }
            account.loginType = 1;
            LdService.initInfo = account;
            if (LdService.initInfo != null) {
                SessionManager.getInstance().saveAccount(activity, LdService.initInfo);
                // sessionId is not copied from the reply, so the value reported is whatever the
                // account object already held.
                loginListener.onResult(0, LdService.initInfo.uid, LdService.initInfo.sessionId, LdService.initInfo.token, "登录成功");
                // The flag is set after the listener returns, so code running inside onResult
                // still sees the previous initialized value.
                LdService.initialized = true;
            }
        }
    }
}
