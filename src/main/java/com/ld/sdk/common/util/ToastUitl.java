/*
 * Shows a short toast with the given text on the given context.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUitl {
    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
