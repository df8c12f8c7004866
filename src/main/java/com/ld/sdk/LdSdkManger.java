/*
 * Process-wide entry point for game code: it picks an ISdkApi implementation once in init and
 * forwards each call to it. The implementation comes from SdkApiLoader when that reports
 * availability, otherwise from DefaultSdkApi, so after init the delegate is always set. Before
 * init, each forwarding method does nothing and getUserInfo returns null. The onResume and onPause
 * hooks show and hide the floating window.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ld.sdk.account.api.AnimationCallBack;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;

public class LdSdkManger {
    private ISdkApi impl;

    private static LdSdkManger instance;

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized LdSdkManger getInstance() {

        if (instance == null) {
            instance = new LdSdkManger();
        }

        return instance;
    }

    private LdSdkManger() {
    }

    /**
     * Only the first call picks and initializes an implementation; later calls return at once
     * without invoking pCallBack.
     */
    public void init(Activity pActivity, LdInfo pInfo, InitCallBack pCallBack) {

        if (impl != null) {
            return;
        }

        try {
            SdkApiLoader mgr = SdkApiLoader.getInstance();
            // Any loader failure is printed and treated as unavailable, so control falls through
            // to DefaultSdkApi.
            if (mgr.isAvailable(pActivity)) {
                impl = (ISdkApi) mgr.createApi(pActivity);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            impl = null;
        }

        if (impl == null) {
            impl = new DefaultSdkApi();
        }

        impl.init(pActivity, pInfo, pCallBack);
    }

    public void showChargeView(Activity pActivity, LdPayInfo pInfo, PayCallback pListener) {
        if (impl != null)
            impl.showChargeView(pActivity, pInfo, pListener);
    }


    public void animation(Activity pActivity, AnimationCallBack pCallBack) {

    }

    public void showLoginView(Activity pActivity, boolean resetPsd, LoginCallBack pCallBack) {
        if (impl != null)
            impl.showLoginView(pActivity, resetPsd, pCallBack);

    }

    /**
     * Same as the three-argument form with resetPsd set to false.
     */
    public void showLoginView(Activity pActivity, LoginCallBack pCallBack) {
        if (impl != null)
            impl.showLoginView(pActivity, false, pCallBack);

    }

    public void showReLoginView(Activity pActivity, LoginCallBack pCallBack) {
        if (impl != null)
            impl.showReLoginView(pActivity, pCallBack);

    }

    public void showActiveView(Activity pActivity, Bundle pInfo) {
        if (impl != null)
            impl.showActiveView(pActivity, pInfo);

    }

    public void showFloatView(Activity pActivity) {
        if (impl != null) {
            impl.showFloatWindow(pActivity, true);
        }
    }

    /**
     * Passes false to the same call that showFloatView makes with true.
     */
    public void hideFlowView(Activity pActivity) {
        if (impl != null) {
            impl.showFloatWindow(pActivity, false);
        }
    }

    public void enterGame(Context pActivity, LdGameInfo pInfo, EntryCallback pCallBack) {
        if (impl != null)
            impl.enterGame(pActivity, pInfo, pCallBack);

    }

    public LdUserInfo getUserInfo() {
        LdUserInfo info = null;
        if (impl != null) {
            info = impl.getUserInfo();
        }
        return info;
    }

    public void showLogoutView(Activity pActivity, LoginCallBack pCallBack) {


    }

    public void onCreate(Activity pActivity) {


    }

    /**
     * Hides the floating window while the host activity is paused; onResume shows it again.
     */
    public void onPause(Activity pActivity) {
        LdSdkManger.getInstance().hideFlowView(pActivity);
    }

    public void onDestroy(Activity pActivity) {


    }

    public void onResume(Activity pActivity) {
        LdSdkManger.getInstance().showFloatView(pActivity);
    }

    public void showExitView(Activity pActivity, ExitCallBack pCallBack) {
        if (impl != null)
            impl.showExitView(pActivity, pCallBack);
    }

    public void DoRelease(Context pActivity) {
        if (impl != null)
            impl.DoRelease(pActivity);

    }

    /**
     * Static and independent of init: it calls DefaultSdkApi directly, whichever implementation
     * init chose and even if init never ran.
     */
    public static void showLdPayment(Activity context, String safeKey, String appId, String channel, String version, String systemFlag, String serverId, LdPayInfo ldPayInfo, PayCallback callback) {
        DefaultSdkApi.showPayment(context, safeKey, appId, channel, version, systemFlag, serverId, ldPayInfo, callback);
    }
}
