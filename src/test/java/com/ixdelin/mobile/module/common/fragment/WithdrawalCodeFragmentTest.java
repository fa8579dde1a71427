/*
 * Drives WithdrawalCodeFragment against the per-test backend: a code is typed into the input,
 * confirm is clicked, and settle waits for the verification call. A pending order's code is marked
 * collected on the server, posts one CommunityOrderVerified event on the default EventBus, shows a
 * success toast and finishes the host screen. A blank code or one already used is refused with a
 * toast, and the screen stays open.
 */
package com.ixdelin.mobile.module.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.Backend;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.models.AMEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalCodeFragmentTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Counts verification events received while this test object is registered on the bus.
     */
    private int verifiedEvents;

    @Subscribe
    public void onVerified(AMEvent.CommunityOrderVerified event) {
        verifiedEvents++;
    }

    /**
     * Each call builds a fresh host screen, so only the server carries state between submissions.
     */
    private static FragmentActivity submit(String code) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Adding to android.R.id.content puts the fragment's views where activity.findViewById can
        // reach them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WithdrawalCodeFragment()).commitNow();
        ((EditText) activity.findViewById(R.id.ed_withdrawal_code)).setText(code);
        activity.findViewById(R.id.btn_confirm).performClick();
        Backend.settle();
        return activity;
    }

    @Test
    public void aPendingOrdersCodeIsVerified() throws Exception {
        backend.server.addPendingOrder("886622");
        EventBus.getDefault().register(this);
        try {
            // The code is sent with spaces around it, and the order is still collected.
            FragmentActivity activity = submit(" 886622 ");

            assertTrue(backend.server.isCollected("886622"));
            assertEquals(1, verifiedEvents);
            assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            // Unregistering in finally keeps the default bus from holding this test object after a
            // failed assertion.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void emptyOrUsedCodesAreRefused() throws Exception {
        assertFalse(submit("  ").isFinishing());
        assertEquals("请输入提货码", ShadowToast.getTextOfLatestToast());

        backend.server.addPendingOrder("886622");
        // The first submission collects the code, so the second one meets the already-used path.
        submit("886622");
        assertFalse(submit("886622").isFinishing());
        assertEquals("提货码已使用", ShadowToast.getTextOfLatestToast());
    }
}
