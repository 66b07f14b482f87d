package com.dorrivik.qiyiredbag.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    /** The installed app's versionCode (0 if it cannot be read). */
    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
