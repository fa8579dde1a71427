/*
 * Checks connectivity before network work and shows a network-error toast when the device is
 * offline, using a flag to limit repeat toasts.
 */
package com.ixdelin.mobile.module.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.DeviceCheck;
import com.ixdelin.mobile.module.common.helper.ToastUtil;

public class BaseNetworkFragment extends Fragment {
    /**
     * Set on the first failure in silent mode and never reset here, so isNetworkAvailable toasts
     * at most once per fragment instance.
     */
    protected boolean netErrorShown;

    protected boolean isNetworkAvailable() {
        return checkNetwork(false);
    }

    protected boolean checkNetwork(boolean alwaysShow) {
        FragmentActivity activity = getActivity();
        // With no activity attached, the check cannot run, and the method reports true.
        if (activity != null && !DeviceCheck.isNetworkConnected(activity)) {
            if (alwaysShow) {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
            } else if (!netErrorShown) {
                netErrorShown = true;
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.mcommon_error_net));
            }
            return false;
        }
        return true;
    }

    public void loadData() {
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
