/*
 * Picks the text to show for a failed request: the server's message for ApiException, and one
 * generic network-error string for any other error, null included.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

public class ApiErrorHelper {

    public static String getErrorMessage(Throwable error) {
        if (error instanceof ApiClient.ApiException) {
            return error.getMessage();
        }
        return CommonLibApp.getInstance().getString(R.string.mcommon_error_net);
    }
}
