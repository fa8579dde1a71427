/*
 * Two static device checks: whether an active network is connected, treating a missing
 * connectivity service as offline, and whether the OS is older than Android 10 (API 29).
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceCheck {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Android 10 之前定位还需要存储和电话权限
     */
    public static boolean needsExtraLocationPermissions() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
