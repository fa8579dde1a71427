/*
 * Opens the login screen through an implicit intent: action ixdelin.action.goto with app_id plus
 * "://module.account.login" as its URI.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

public class LoginNavigator {

    public static void toLogin(Context context) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.account.login")));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires this flag, or Android
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toLoginPage(Activity activity) {
        toLogin(activity);
    }
}
