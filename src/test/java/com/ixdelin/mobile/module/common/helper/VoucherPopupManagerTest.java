/*
 * Robolectric tests of VoucherPopupManager: the popups it builds from the backend's member
 * vouchers and policy popup, what a tap on a popup starts, the stored time that holds the policy
 * popup back until its interval has passed, and a queue that shows one popup at a time, even
 * across managers and activities. Each test configures backend.server, calls show() and inspects
 * the latest dialog and the next started activity. After each test, any popups still showing are
 * dismissed one by one.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ixdelin.mobile.module.common.Backend;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.activities.NewMemberVoucherActivity;
import com.ixdelin.mobile.module.common.widget.dialog.PopupDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VoucherPopupManagerTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Built when JUnit creates the test instance, which happens once per test, so every test gets
     * a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    /**
     * Uses a new manager on each call and returns the latest dialog shown so far, which is the
     * earlier dialog when nothing new appeared.
     */
    private PopupDialog show() throws Exception {
        new VoucherPopupManager(activity).show();
        Backend.settle();
        return (PopupDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void dismissQueuedPopups() {
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing a popup can let the next queued one show once the looper runs, so the loop
        // repeats until the latest dialog is no longer showing.
        while (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newMemberVouchersShowTheMemberPopup() throws Exception {
        backend.server.setMemberVouchers(1, "images/new.png", "满100减10");
        Backend.signIn("m1", "0");

        PopupDialog popup = show();
        assertTrue(popup.isShowing());
        popup.findView(R.id.container).performClick();

        assertFalse(popup.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMemberVoucherActivity.class.getName(), started.getComponent().getClassName());
        // The voucher data reaches the voucher screen as a serializable extra.
        assertNotNull(started.getSerializableExtra("member_voucher"));
    }

    @Test
    public void aGuestsTapAsksToSignIn() throws Exception {
        backend.server.setMemberVouchers(1, "images/new.png", "满100减10");

        // No signIn here: a guest still gets the popup, but tapping it starts the login link
        // instead of the voucher screen.
        show().findView(R.id.container).performClick();

        assertEquals("ixdelin://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void thePolicyPopupComesBackOnlyAfterItsInterval() throws Exception {
        // Member popup type 2 together with a product-type policy popup (type 1), interval 1 and
        // time unit 2; the one-hour rewind below is enough for it to show again.
        backend.server.setMemberVouchers(2, "images/new.png", "满100减10").setPolicyPopup(1, "images/p.png", "obj9", 1, 2, "商品A");

        PopupDialog popup = show();
        // Showing the policy popup stores its objectId, and its shown time, under popupVoucher.
        assertEquals("obj9", PrefsHelper.getString(activity, "popupVoucher", "popupObjectId", ""));
        popup.findView(R.id.container).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("ixdelin://module.business.policy.product", started.getDataString());
        assertNotNull(started.getSerializableExtra("productData"));

        // Inside the interval no new dialog appears, so show() hands back the same popup.
        assertEquals(popup, show());
        long shownAt = PrefsHelper.getLong(activity, "popupVoucher", "popupTime", 0L);
        // Moving the stored shown time back one hour makes the interval count as passed.
        PrefsHelper.putLong(activity, "popupVoucher", "popupTime", shownAt - Duration.ofHours(1).toMillis());
        assertTrue(show().isShowing());
        // Two dialogs in all: the first policy popup and the one shown after the rewind.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void popupsQueueOneAtATimeAndCloseDismisses() throws Exception {
        backend.server.setMemberVouchers(1, "images/new.png", "满100减10");
        // A first manager's show, not yet settled; show() below adds a second manager's request.
        new VoucherPopupManager(activity).show();
        PopupDialog first = show();
        // Two requests but only one dialog: the second request waits in the queue.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        first.findView(R.id.close).performClick();
        // Idling lets the queued popup show once the first has been closed.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second != first && second.isShowing());
    }

    @Test
    public void popupsOfAClosedScreenDoNotHoldUpTheQueue() throws Exception {
        backend.server.setMemberVouchers(1, "images/new.png", "满100减10");
        ActivityController<BaseActivity> closed = Robolectric.buildActivity(BaseActivity.class).setup();
        new VoucherPopupManager(closed.get()).show();
        new VoucherPopupManager(closed.get()).show();
        Backend.settle();
        // Destroyed while its two popups are queued one behind the other.
        closed.destroy();

        PopupDialog popup = show();
        assertTrue(popup.isShowing());
        assertEquals(activity, popup.getOwnerActivity());
        // Two dialogs in all: one from the closed screen and this one, so the closed screen's
        // other popup never showed and did not hold this one back.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
