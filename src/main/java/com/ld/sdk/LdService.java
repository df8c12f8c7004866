/*
 * Holds SDK-wide state in static fields that the activities read and write, such as the login
 * callback that AccountActivity reports to and the init data that LoginActivity checks for quick
 * login. initSdk records the calling activity, checks permissions, and hands the configuration to
 * AccountManager with an InitListener wrapping the caller's callback.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ld.sdk.account.api.AccountManager;
import com.ld.sdk.account.api.InitResultCallback;
import com.ld.sdk.account.api.LoginListener;
import com.ld.sdk.account.api.LoginResultCallback;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.model.AccountInfo;
import com.ld.sdk.account.model.AccountState;
import com.ld.sdk.account.model.SdkPageTracker;
import com.ld.sdk.account.model.SdkSession;
import com.ld.sdk.common.util.Logger;
import com.ld.sdk.common.util.PermissionsUtils;

/**
 * SDK state is shared through static fields. The service instance only marks itself running, and
 * onBind returns null, so clients cannot bind to it.
 */
public class LdService extends Service {
    /**
     * running follows this service's onCreate and onDestroy. initialized is read by
     * AccountActivity before it shows the VIP badge.
     */
    public static boolean running = false, initialized = false;

    public static SdkSession sdkSession;
    public static AccountInfo initInfo = null;
    public static AccountState accountState;
    public static SdkPageTracker pageTracker;
    public static LoginResultCallback loginCallback;
    public static PayCallback payCallback;
    public static LoginListener sdkListener;
    /**
     * Set on every initSdk call, even when the permission check then fails.
     */
    private static Activity currentActivity;


    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected static void initSdk(Activity activity, String channel, String safeKey, String appId, String serverId, InitResultCallback initCallback) {
        currentActivity = activity;
        // Without the required permissions the callback gets code 1 and AccountManager is never
        // initialized.
        if(!PermissionsUtils.checkPermission(activity)){
            initCallback.onResult(1,"初始化失败");
            return;
        }

        AccountManager sdk = AccountManager.getInstance(activity);
        sdk.init(channel, safeKey, appId, serverId, new InitListener(initCallback, activity));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;

        Logger.d("LdService", "onCreate");
    }


    @Override
    public void onDestroy() {
        // Passing false leaves foreground state without removing any notification that is shown.
        stopForeground(false);
        running = false;
        Logger.d("LdService", "onDestroy");
        super.onDestroy();
    }
}
