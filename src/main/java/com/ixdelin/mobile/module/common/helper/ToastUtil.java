/*
 * Short toast helpers. The int overload resolves a string resource, and the one-argument overload
 * uses CommonLibApp's application context. showError turns a request error into text through
 * ApiErrorHelper.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.widget.Toast;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.api.ApiErrorHelper;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(String msg) {
        showToast(CommonLibApp.getInstance(), msg);
    }

    public static void showError(Context context, Throwable error) {
        showToast(context, ApiErrorHelper.getErrorMessage(error));
    }
}
