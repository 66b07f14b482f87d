/*
 * Only one request is tracked at a time, in static fields. A new request that still lacks a
 * permission replaces the pending code and listener, and the answer is delivered once before the
 * fields are reset. When nothing is missing, the callback runs synchronously and no system dialog
 * appears.
 */
package com.dorrivik.base_libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for the missing ones and reports the answer to one listener.
 * BaseActivity hands every permission result to {@link #onRequestPermissionsResult}.
 */
public class MPermissionUtils {

    /**
     * -1 while no request is pending; it is set and reset together with mOnPermissionListener.
     */
    private static int mRequestCode = -1;
    private static OnPermissionListener mOnPermissionListener;

    /** Granted at once when every permission is held; otherwise asks the user for the rest. */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                OnPermissionListener callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are asked for, so the system dialog lists just
            // those.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        // The code and listener are stored before asking, because the answer arrives later through
        // BaseActivity's onRequestPermissionsResult.
        mRequestCode = requestCode;
        mOnPermissionListener = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another code, or arriving after the listener was already used, are ignored.
        if (mOnPermissionListener == null || requestCode != mRequestCode) {
            return;
        }
        OnPermissionListener listener = mOnPermissionListener;
        // The state is cleared before the callback runs, so a listener that starts a new request
        // from its callback keeps that new request's state.
        mOnPermissionListener = null;
        mRequestCode = -1;
        // An empty grantResults counts as denied. Otherwise every entry must be granted: {GRANTED,
        // DENIED} gives denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied();
        }
    }

    /** Tells the user a permission is missing and offers the app's system settings page. */
    public static void showTipsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("缺少所需的权限，请在设置中打开。")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())));
                    }
                })
                .show();
    }

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }
}
