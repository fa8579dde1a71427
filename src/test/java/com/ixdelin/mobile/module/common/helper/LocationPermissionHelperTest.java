/*
 * Tests LocationPermissionHelper's requests under Robolectric by answering the framework's
 * permission request directly. Requests for location, camera and storage each report true or false
 * to the caller's callback. A refusal is stored with a timestamp in preferences, so a repeat
 * request within a day reports false without asking, and one older than a day asks again. A
 * permission already held reports true without a request, and an unknown key reports false without
 * one. Location counts as enabled unless the secure location mode is off.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionHelperTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own activity and
     * answer list.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    private final List<Boolean> answers = new ArrayList<>();

    /**
     * Answers the permission request that Android shows, as its permission screen does.
     */
    private List<String> answer(int result) {
        // Android requests permissions by starting a system activity for a result, and its intent
        // lists the names asked for.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        // Sending back the same names with one result each completes the request, which delivers
        // the permission result to the helper.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return Arrays.asList(names);
    }

    @Test
    public void grantedLocationIsReported() {
        LocationPermissionHelper.requestLocation(activity, answers::add);
        // Location asks for fine, coarse and background access together.
        assertTrue(answer(PackageManager.PERMISSION_GRANTED).containsAll(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)));
        assertEquals(Arrays.asList(true), answers);
    }

    @Test
    public void aRefusalIsNotAskedAgainWithinADay() {
        Fragment fragment = new Fragment();
        // The fragment overload is used here, yet the request intent is still read from the host
        // activity's started intents.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();

        LocationPermissionHelper.requestLocation(fragment, answers::add);
        answer(PackageManager.PERMISSION_DENIED);
        LocationPermissionHelper.requestLocation(fragment, answers::add);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(false, false), answers);

        // Moves the stored refusal time back 25 hours, past the one-day window, so the next
        // request asks again.
        PrefsHelper.putLong(activity, "SP_TAG_PERMISSION", "SP_KEY_TIME", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        LocationPermissionHelper.requestLocation(fragment, answers::add);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(Arrays.asList(false, false, true), answers);
    }

    @Test
    public void cameraAndStorageKeysAskOnceADayAndAnUnknownKeyIsRefused() {
        // An unrecognised key reports false and starts no request.
        LocationPermissionHelper.requestPermission(activity, "SP_KEY_UNKNOWN", answers::add);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        LocationPermissionHelper.requestPermission(activity, LocationPermissionHelper.cameraTimeKey, answers::add);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), answer(PackageManager.PERMISSION_GRANTED));

        LocationPermissionHelper.requestPermission(activity, LocationPermissionHelper.storageTimeKey, answers::add);
        answer(PackageManager.PERMISSION_DENIED);
        // Granting storage directly makes the next request report true at once, even within a day
        // of the refusal; the answers read false, true, false, true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationPermissionHelper.requestPermission(activity, LocationPermissionHelper.storageTimeKey, answers::add);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(false, true, false, true), answers);
    }

    @Test
    public void locationIsEnabledUnlessItsModeIsOff() {
        // Any mode other than LOCATION_MODE_OFF counts as enabled, and high accuracy is one such
        // mode.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(LocationPermissionHelper.isLocationEnabled(activity));
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertEquals(false, LocationPermissionHelper.isLocationEnabled(activity));
    }
}
