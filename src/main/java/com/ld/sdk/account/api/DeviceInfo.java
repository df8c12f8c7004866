/*
 * Static helpers that read device identity and build details: Android id, manufacturer, model, OS
 * and SDK versions, IMEI, Wi-Fi MAC address, emulator properties and an emulator check. Some
 * results are cached in static fields once read. Every reader catches exceptions, prints them and
 * returns a fallback (empty string, "0", "100", null or -1) instead of throwing.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ld.sdk.common.util.FileUtil;
import com.ld.sdk.common.util.Utils;
import com.ld.sdk.emulator.EmulatorDetector;

public class DeviceInfo {
    private static String s_androidId = null;
    private static String s_emOpenId = null;
    private static int s_isEmulator = -1;
    private static String s_imei = null;
    private static String s_macAddress = null;

    public DeviceInfo() {
    }

    public static String getAndroidId(Context context) {
        // The value read is returned directly rather than stored, so each call queries Settings
        // again; if the query throws, the field's current value is returned.
        if (s_androidId == null) {
            try {
                return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_androidId;
    }

    public static String getBrand() {
        String str = "";
        try {
            str = Build.MANUFACTURER;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getEmOpenId(Context context) {
        // Reads ro.product.copenid first, then phone.openid when that is null or empty; if both
        // are empty or the lookup throws, "100" is cached, so later calls return it without
        // looking again.
        if (s_emOpenId == null) {
            try {
                s_emOpenId = Utils.getProperty(context, "ro.product.copenid");
                if ((s_emOpenId == null) || (s_emOpenId.equals(""))) {
                    s_emOpenId = Utils.getProperty(context, "phone.openid");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ((s_emOpenId == null) || (s_emOpenId.equals(""))) {
                s_emOpenId = "100";
            }
        }
        return s_emOpenId;
    }

    public static String getEmVersion() {
        String str = "";
        try {
            str = Build.VERSION.RELEASE;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getImeiCode(Context context) {
        // A null result or an exception, such as a SecurityException without phone-state
        // permission, leaves s_imei null, so the next call tries again.
        if (s_imei == null) {
            try {
                s_imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_imei;
    }

    public static String getMacAddress(Context context) {
        // Only a non-null address stays cached; a null WifiManager or connection info throws
        // inside the try, leaving the field null so a later call retries.
        if (s_macAddress == null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                s_macAddress = wifiInfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_macAddress;
    }

    public static String getModel() {
        String str = "";
        try {
            str = Build.MODEL;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getOsVerEx(Context context) {
        String str = "";
        try {
            str = FileUtil.getCmid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefers the value from FileUtil.getCmid; a null, empty or failed result falls back to
        // Build.VERSION.RELEASE through getOsVersion.
        return (str == null || str.equals("")) ? getOsVersion() : str;
    }

    public static String getOsVersion() {
        String str = "";
        try {
            str = Build.VERSION.RELEASE;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same property fallback as getEmOpenId (ro.product.index, then phone.index), but nothing is
     * cached and the default is "0".
     */
    public static String getPhoneIndex(Context context) {
        try {
            String str = Utils.getProperty(context, "ro.product.index");
            if ((str == null) || (str.equals(""))) {
                str = Utils.getProperty(context, "phone.index");
            }
            if ((str == null) || (str.equals(""))) {
                str = "0";
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static String getSdkVersion() {
        String str = "";
        try {
            // Build.VERSION.SDK holds the API level as a string, for example "19".
            str = Build.VERSION.SDK;
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public static int isEmulator(Context context) {
        // -1 means not yet determined; a completed check stores 1 for an emulator or 0 otherwise
        // and is not repeated, while an exception leaves -1, which is returned and retried on the
        // next call.
        if (s_isEmulator == -1) {
            try {
                if (EmulatorDetector.isEmulator(context)) {
                    s_isEmulator = 1;
                } else {
                    s_isEmulator = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s_isEmulator;
    }
}
