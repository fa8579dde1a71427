/*
 * Checks the buy-points dialog. Its message comes from the string resource it is given, and
 * confirming starts the buy-points route through a custom goto action and a URI. Cancelling calls
 * the listener the caller passed. Each click is followed by idling the main looper because
 * AlertDialog delivers button listeners through a Handler.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IntegralBuyDialogTest {

    /**
     * Shows the dialog with the too-few-points message and returns it through ShadowDialog, which
     * tracks the latest dialog shown.
     */
    private static AlertDialog show(Activity activity, DialogInterface.OnClickListener onCancel) {
        IntegralBuyDialog.showBuyIntegralDialog(activity, R.string.cms_pay_integral_low, onCancel);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmOpensTheBuyPointsPageAndCancelRunsTheCallersListener() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        // A null cancel listener is accepted; only the confirm path is checked with it.
        AlertDialog dialog = show(activity, null);
        assertEquals("您的积分不足，是否购买积分？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin.action.goto", started.getAction());
        assertEquals("ixdelin://module.account.buy.integral", started.getDataString());

        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        final boolean[] cancelled = {false};
        show(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelled[0] = true;
            }
        }).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
