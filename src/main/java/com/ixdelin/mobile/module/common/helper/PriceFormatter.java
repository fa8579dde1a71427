/*
 * Formats a long price as hundredths with two decimals and applies a member-level discount given
 * as a percentage.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Map;

public class PriceFormatter {
    public static String formatPrice(long price) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        // Divides by 100 and always shows two decimals; for example, 12345 becomes 123.45, with
        // separators from the default locale.
        return nf.format(price / 100f);
    }

    public static long applyLevelDiscount(Context context, Map<String, Float> discountMap, long originPrice) {
        if (discountMap == null) {
            return originPrice;
        }

        long price = originPrice;
        String id = null;
        Object levelId = AccountManager.getInstance().getMemberInfo(context, "level", "id");
        if (levelId != null) {
            id = String.valueOf(levelId);
        }
        if (id != null && discountMap.containsKey(id)) {
            // The map value is a percentage of the original; for example, 1000 at 85 gives 850.
            // Members with no level id or no map entry pay the original price.
            price = (long) Math.floor(price * discountMap.get(id) / 100f);
        }
        // Negative results are clamped to 0.
        return (long) Math.floor(price < 0 ? 0 : price);
    }
}
