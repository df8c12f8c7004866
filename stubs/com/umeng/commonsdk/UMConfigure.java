package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Stand-in for Umeng's configuration (not served here): keeps what it is told in
 * MobclickAgent.events.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
        MobclickAgent.events.add("setLogEnabled " + enabled);
    }

    public static void setEncryptEnabled(boolean enabled) {
        MobclickAgent.events.add("setEncryptEnabled " + enabled);
    }

    /**
     * Ignores deviceType and pushSecret; Umeng's real init uses both.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.events.add("init " + appKey + " " + channel);
    }
}
