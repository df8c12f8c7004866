/*
 * Lazily created singleton around the analytics library. init configures it with a channel, and
 * the pause/resume and page start/end methods forward to MobclickAgent. Both activities here call
 * onResume and onPause from their own lifecycle methods.
 */
package com.ld.sdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengAnalytics {
    private String channel;
    private static UmengAnalytics instance;

    public static synchronized UmengAnalytics getInstance() {
        if (instance == null) {
            instance = new UmengAnalytics();
        }
        return instance;
    }

    public void onResume(Context c) {
        MobclickAgent.onResume(c);
    }

    /**
     * Configuration errors are printed and swallowed, and the channel is stored either way.
     */
    public void init(Context c, String channel) {
        try {
            UMConfigure.setLogEnabled(false);
            UMConfigure.setEncryptEnabled(true);
            MobclickAgent.setSecret(c, "YOUR_UMENG_APP_KEY");
            MobclickAgent.setScenarioType(c, MobclickAgent.EScenarioType.E_UM_NORMAL);
            UMConfigure.init(c, "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.channel = channel;
    }

    /**
     * Null or empty page names are ignored, here and in onPageEnd.
     */
    public void onPageStart(String page) {
        if (page == null || page.equals("")) {
            return;
        }
        MobclickAgent.onPageStart(page);
    }

    public void onPause(Context c) {
        MobclickAgent.onPause(c);
    }

    public void onPageEnd(String page) {
        if (page == null || page.equals("")) {
            return;
        }
        MobclickAgent.onPageEnd(page);
    }
}
