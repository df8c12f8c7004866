package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's analytics agent (not served here): keeps each call it is told, in order,
 * in events.
 */
public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static final List<String> events = new ArrayList<String>();

    public static void setSecret(Context context, String secret) {
        events.add("setSecret " + secret);
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        events.add("setScenarioType " + type);
    }

    /**
     * This records only the context's class name, while Umeng's onResume starts session tracking.
     */
    public static void onResume(Context context) {
        events.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        events.add("onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        events.add("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        events.add("onPageEnd " + page);
    }
}
