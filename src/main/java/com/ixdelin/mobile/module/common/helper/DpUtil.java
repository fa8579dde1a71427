/*
 * Converts a dp value to whole pixels with the application's display density, rounding by adding
 * 0.5 before truncating; for example, 10 dp at density 2.75 gives 28.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.res.Resources;

import com.ixdelin.mobile.module.common.CommonLibApp;

public class DpUtil {

    public static int dpToPx(int dp) {
        Resources r = CommonLibApp.getInstance().getApplicationContext().getResources();
        float px = dp * (r.getDisplayMetrics().density) + 0.5f;
        return (int) px;
    }

}
