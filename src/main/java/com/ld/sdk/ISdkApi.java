/*
 * The set of calls LdSdkManger makes on an SDK implementation, whether that is DefaultSdkApi or a
 * plugin's API.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

/**
 * What LdSdkManger calls; DefaultSdkApi, or a plugin's API that serves this interface.
 */
public interface ISdkApi {
    void init(Activity activity, LdInfo info, InitCallBack callBack);

    void showChargeView(Activity activity, LdPayInfo info, PayCallback callback);

    /**
     * In DefaultSdkApi, resetPsd true opens the login screen at page 4.
     */
    void showLoginView(Activity activity, boolean resetPsd, LoginCallBack callBack);

    void showReLoginView(Activity activity, LoginCallBack callBack);

    void showActiveView(Activity activity, Bundle info);

    /**
     * show=false only removes the ball, and show=true draws it only while logged in.
     */
    void showFloatWindow(Activity activity, boolean show);

    void enterGame(Context context, LdGameInfo info, EntryCallback callBack);

    LdUserInfo getUserInfo();

    void showExitView(Activity activity, ExitCallBack callBack);

    /**
     * In DefaultSdkApi this removes the ball, stops LdService and destroys the thread pool.
     */
    void DoRelease(Context context);
}
