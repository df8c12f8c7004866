/*
 * Reads system properties by reflection, since SystemProperties is not public API.
 */
package com.ld.sdk.common.util;

import android.content.Context;

/**
 * Android system properties, read through android.os.SystemProperties; "" when unset.
 */
public class Utils {
    public static String getProperty(Context context, String key) throws Exception {
        // invoke gets null as its receiver because get is static; any reflective failure reaches
        // the caller.
        return (String) Class.forName("android.os.SystemProperties")
                .getMethod("get", String.class).invoke(null, key);
    }
}
