/*
 * Tells whether the activity already holds the phone state permission; it never asks for it.
 */
package com.ld.sdk.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * The SDK reads the device's identity (DeviceInfo), so it needs the phone state permission.
 */
public class PermissionsUtils {
    public static boolean checkPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
