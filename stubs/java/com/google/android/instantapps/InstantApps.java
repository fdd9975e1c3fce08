/*
 * Stand-in for com.google.android.instantapps (not served): asks the platform's PackageManager.
 */
package com.google.android.instantapps;

import android.content.Context;
import android.os.Build;

public class InstantApps {
    public static boolean isInstantApp(Context context) {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
