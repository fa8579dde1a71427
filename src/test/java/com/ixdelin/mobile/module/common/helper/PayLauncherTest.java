/*
 * Robolectric tests of PayLauncher: a signed-in user's pay URL leads to a started PayActivity
 * whose extras carry the price and bill number from the URL, the cashier the backend created and,
 * for startBbcPay, the mall's id and name. Each test signs in through the Backend rule, builds a
 * BaseActivity, calls startPay or startBbcPay, then reads the started intent with paid(). Guests
 * are sent to the login link, and a zero or non-numeric price is refused with a toast.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixdelin.mobile.module.common.Backend;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.activities.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Runs Backend.settle and moves the main looper forward, then returns the next activity
     * started from activity, or null if there is none; getNextStartedActivity also takes that
     * intent off the shadow's list, so each later call sees only newer starts.
     */
    private static Intent paid(Activity activity) throws Exception {
        Backend.settle();
        // the launcher takes taps again a second after the cashier screen opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aCashierIsCreatedAndThePayScreenOpens() throws Exception {
        Backend.signIn("m1", "0");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        PayLauncher.startPay(activity, "https://m.ixdelin.com/maxh5/pay/1500?billNum=B100&paramURL=done");
        // A second tap straight after the first; the assertions below expect only one PayActivity
        // start.
        PayLauncher.startPay(activity, "https://m.ixdelin.com/maxh5/pay/1500?billNum=B100&paramURL=done");
        Intent started = paid(activity);

        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("orderId"));
        assertEquals("B100", started.getStringExtra("bilNum"));
        // The price is the path segment after /pay/, here 1500.
        assertEquals(1500L, started.getLongExtra("order_price", 0));
        assertEquals("b2c pay module", started.getStringExtra("order_subject"));
        assertEquals(16, started.getIntExtra("payType", 0));
        // callback_url carries the paramURL query value from the pay URL.
        assertEquals("done", started.getStringExtra("callback_url"));
        assertNull("a second tap while paying is ignored", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBbcFormCarriesTheMall() throws Exception {
        Backend.signIn("m1", "0");
        backend.server.addMall("mall7", "德林百货");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        PayLauncher.startBbcPay(activity, "https://m.ixdelin.com/pay/800/mall7?billNum=B200");
        Intent started = paid(activity);

        assertEquals("mall7", started.getStringExtra("mall_id"));
        assertEquals(800L, started.getLongExtra("order_price", 0));
        assertEquals("德林百货", started.getStringExtra("order_subject"));
        // The default of -1 makes this assertion prove that the extra is present and set to 0.
        assertEquals(0L, started.getLongExtra("balance_fee", -1));
        // startBbcPay gives payType 17, where startPay gives 16.
        assertEquals(17, started.getIntExtra("payType", 0));
    }

    @Test
    public void guestsSignInAndAPriceOfNothingIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PayLauncher.startPay(activity, "https://m.ixdelin.com/maxh5/pay/1500?billNum=B100");
        // No user is signed in yet, so the tap opens the login link without reaching the price
        // check.
        assertEquals("ixdelin://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());

        Backend.signIn("m1", "0");
        PayLauncher.startPay(activity, "https://m.ixdelin.com/maxh5/pay/0?billNum=B100");
        assertEquals("支付金额不能为空", ShadowToast.getTextOfLatestToast());
        PayLauncher.startBbcPay(activity, "https://m.ixdelin.com/maxh5/pay/abc/mall7?billNum=B100");
        // Two toasts across the three calls above, the latest being the one for the zero price.
        assertEquals(2, ShadowToast.shownToastCount());
        // The login intent was already taken off the list earlier, so null means that neither
        // refused call started anything.
        assertNull(paid(activity));
    }
}
