/*
 * Reads the host app's manifest meta-data through the package manager, using the recorded
 * application context.
 */
package com.veltevio.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.veltevio.sdkf.util.AppContext;

public class ManifestUtils {
    /**
     * The app's meta-data; null before the framework's start or when there is none.
     */
    public static Bundle getManifestMetaData() {
        Context context = AppContext.getContext();
        try {
            // Every failure is logged and becomes null. That includes the NullPointerException
            // from a context not yet recorded and a missing package.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            LogTool.i("ManifestUtils", "no meta-data: " + e);
            return null;
        }
    }
}
