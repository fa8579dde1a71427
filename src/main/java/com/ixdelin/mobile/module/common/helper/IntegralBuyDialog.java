/*
 * Shows a dialog for when points run short, choosing its content from a resource flag, and can
 * open the points-purchase screen through an implicit intent.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;

public class IntegralBuyDialog {
    public static void showBuyIntegralDialog(final Activity activity, int resId, DialogInterface.OnClickListener onCancelClick) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // When the flag is 1, the caller's message gets a confirm button that opens the purchase
        // screen and a cancel button wired to onCancelClick; any other value shows a fixed message
        // with a single confirm button.
        if (activity.getResources().getInteger(R.integer.integral_buy_available) == 1) {
            builder.setMessage(resId);
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoBuyIntegral(activity);
                }
            }).setNegativeButton(R.string.dialog_cancel, onCancelClick);
        } else {
            builder.setMessage(R.string.point_not_enough_dialog_message);
            // When no listener is given, the confirm button only dismisses the dialog.
            builder.setPositiveButton(R.string.dialog_confirm, onCancelClick == null ? new
                    DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            } : onCancelClick);

        }
        builder.create().show();
    }

    public static void gotoBuyIntegral(Activity activity) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        // The URI scheme is the app_id string; startActivity throws ActivityNotFoundException if
        // no activity handles this action and data.
        intent.setData(Uri.parse(activity.getString(R.string.app_id).concat("://module.account.buy.integral")));
        activity.startActivity(intent);
    }
}
