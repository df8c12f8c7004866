/*
 * Decides whether the app runs on an emulator from build constants and one system property. It
 * answers true on the first sign it finds.
 */
package com.ld.sdk.emulator;

import android.content.Context;
import android.os.Build;

import com.ld.sdk.common.util.Utils;

/**
 * An emulator is told by its build (generic images, goldfish/ranchu hardware) or by the emulator's
 * own open id property.
 */
public class EmulatorDetector {
    public static boolean isEmulator(Context context) throws Exception {
        // The checks run left to right and stop at the first match. The property is read only when
        // every build check fails, and its exceptions reach the caller.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
                || !Utils.getProperty(context, "ro.product.copenid").isEmpty();
    }
}
