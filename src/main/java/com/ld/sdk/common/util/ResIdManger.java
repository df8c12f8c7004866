/*
 * Looks resources up by type and name at run time instead of through generated constants.
 */
package com.ld.sdk.common.util;

import android.content.Context;

/**
 * Resource ids by name, in the app's package; 0 when there is none.
 */
public class ResIdManger {
    public static int getResId(Context context, String type, String name) {
        // getIdentifier takes name, type, package, which is not the order of this method's
        // parameters.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
