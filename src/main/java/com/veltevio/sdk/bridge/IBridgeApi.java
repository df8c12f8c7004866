/*
 * Base class for channel adapters. Subclasses implement init, login, relogin, exit and buy. The
 * base keeps a user map (uid, userName, token, roleId, serverId), the latest activity and the last
 * login observer. Login results go through notifyGuopanUserObsv, which remembers the observer so a
 * later channel logout can be reported to it with LOGOUT. The other notify helpers only guard
 * against a null observer.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.HashMap;
import java.util.Map;

/**
 * What the framework calls on a channel adapter. The adapter maps each call onto its channel's SDK
 * and answers the game's observers through the notify methods (0 is success).
 */
public abstract class IBridgeApi {
    /** Code the last login observer hears when the channel signs the user out. */
    public static final int LOGOUT = 2;

    /**
     * A handler on the main looper, shared by all adapters, that lets subclasses run work on the
     * main thread.
     */
    protected static final Handler sHandler = new Handler(Looper.getMainLooper());
    protected int gp_pid;
    /**
     * Holds both login and role entries, so logout clears both at once. The map is not
     * synchronized.
     */
    private final Map<String, String> userInfo = new HashMap<String, String>();
    /**
     * The observer that last got a user result, null included; notifySDKLogoutSuccess reports to
     * it.
     */
    private IGPUserObsv lastUserObsv;
    private Activity activity;

    public abstract void initSdk(Context context, String gamePid, String gameKey, IGPSDKInitObsv obsv);

    public abstract void login(Activity context, IGPUserObsv obsv);

    public abstract void reLogin(Context context, IGPUserObsv obsv);

    public abstract void exit(IGPExitObsv obsv);

    public abstract void buy(GPSDKGamePayment payParam, IGPPayObsv obsv);

    public void onResume(Activity activity) {
        // Resume and pause both record the activity, so getActivity keeps returning the last one
        // seen even after a pause.
        this.activity = activity;
    }

    public void onPause(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the player's role for the game and tells the observer; adapters report it to their SDK.
     */
    public void uploadPlayerInfo(GPSDKPlayerInfo playerInfo, IGPUploadPlayerInfoObsv obsv) {
        // Only the player id and server id are kept. A null playerInfo throws before the observer
        // is called.
        userInfo.put("roleId", playerInfo.mPlayerId);
        userInfo.put("serverId", playerInfo.mServerId);
        if (obsv != null) {
            obsv.onUploadFinish(0);
        }
    }

    /**
     * The activity the adapter last saw resumed or paused, else the app's current one.
     */
    public Activity getActivity() {
        return activity != null ? activity : ActivityLifeCycleHelper.getCurrentActivity();
    }

    public Map<String, String> getUserInfo() {
        // Returns the live map rather than a copy, so callers see later changes.
        return userInfo;
    }

    /**
     * Keeps the channel's user and reports a successful login.
     */
    protected void put3rdUserInfoInMap_simulateLogin(String uid, String userName, String token, IGPUserObsv obsv) {
        userInfo.put("uid", uid);
        userInfo.put("userName", userName);
        userInfo.put("token", token);
        // Always reports 0, and this observer becomes the one a later logout notifies.
        notifyGuopanUserObsv(obsv, 0);
    }

    public void logout() {
        userInfo.clear();
    }

    /**
     * The channel signed the user out: clears the user and tells the last login observer.
     */
    protected void notifySDKLogoutSuccess() {
        // The map is cleared before the observer hears LOGOUT, so the callback already sees no
        // user.
        logout();
        notifyGuopanUserObsv(lastUserObsv, LOGOUT);
    }

    protected void notifyGuopanInitObsv(IGPSDKInitObsv obsv, int result) {
        if (obsv != null) {
            obsv.onInitFinish(result);
        }
    }

    protected void notifyGuopanUserObsv(IGPUserObsv obsv, int result) {
        // Stored even when null, which means an earlier observer no longer gets logout notice.
        lastUserObsv = obsv;
        if (obsv != null) {
            obsv.onUserFinish(result);
        }
    }

    protected void notifyGuopanPayObsv(IGPPayObsv obsv, int result) {
        if (obsv != null) {
            obsv.onPayFinish(result);
        }
    }

    protected void notifyGuopanExitObsv(IGPExitObsv obsv, int result) {
        if (obsv != null) {
            obsv.onExitFinish(result);
        }
    }
}
