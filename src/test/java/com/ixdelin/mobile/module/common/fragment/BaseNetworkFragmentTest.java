/*
 * Checks BaseNetworkFragment's connectivity checks under Robolectric by removing the active
 * network through the shadow ConnectivityManager. isNetworkAvailable shows the offline toast only
 * on its first failure, while checkNetwork(true) shows it on every failure.
 */
package com.ixdelin.mobile.module.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseNetworkFragmentTest {

    @Test
    public void offlineShowsTheErrorOnceOrEveryTimeAndOnlineIsFine() {
        FragmentActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseNetworkFragment fragment = new BaseNetworkFragment();
        // commitNow attaches the fragment synchronously, so it has a context before the first
        // check.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        assertTrue(fragment.checkNetwork(true));

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(fragment.isNetworkAvailable());
        assertFalse(fragment.isNetworkAvailable());
        // Two failed checks produce one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());

        assertFalse(fragment.checkNetwork(true));
        assertFalse(fragment.checkNetwork(true));
        // The one earlier toast plus one for each of these two calls makes 3.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
