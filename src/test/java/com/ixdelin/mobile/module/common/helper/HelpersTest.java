/*
 * Unit checks for small helpers under Robolectric: price formatting and member-level discounts,
 * pinyin ordering of wheel items, dp to pixel rounding, a key registry that accepts each key once,
 * and the attributes EventTracker adds or rewrites. Discounts and tracked user ids come from the
 * account shared preferences, so the tests write those entries directly.
 */
package com.ixdelin.mobile.module.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixdelin.mobile.module.common.Backend;
import com.ixdelin.mobile.module.common.analytics.EventTracker;
import com.ixdelin.mobile.module.common.widget.wheel.model.WheelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pricesAreCentsAndTheMemberLevelDiscountApplies() {
        // Prices are in cents: 100 shows as 1.00, and 123405 shows as 1,234.05 with a grouping
        // comma.
        assertEquals("1.00", PriceFormatter.formatPrice(100));
        assertEquals("1,234.05", PriceFormatter.formatPrice(123405));

        Map<String, Float> discounts = Collections.singletonMap("3", 85f);
        // With no stored member level the price is unchanged.
        assertEquals(1999, PriceFormatter.applyLevelDiscount(context, discounts, 1999));
        // Member level id 3 matches the key "3" with 85, so 1999 × 85 / 100 = 1699.15 gives 1699.
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("memberInfo", "{\"level\":{\"id\":3}}").commit();
        assertEquals(1699, PriceFormatter.applyLevelDiscount(context, discounts, 1999));
        // A discount table that lacks the member's level leaves the price alone.
        assertEquals(1999, PriceFormatter.applyLevelDiscount(context, Collections.singletonMap("4", 85f), 1999));
    }

    private static WheelItem item(String name) {
        WheelItem item = new WheelItem();
        item.name = name;
        return item;
    }

    @Test
    public void chineseNamesSortInPinyinOrderWithoutNamesFirst() {
        List<WheelItem> items = new ArrayList<>(Arrays.asList(item("张三"), item("李四"), item(null), item("王五"), item("")));
        Collections.sort(items, new PinyinComparator());
        List<String> names = new ArrayList<>();
        for (WheelItem item : items) {
            names.add(item.name);
        }
        // Null and empty names sort ahead of all others, and the rest follow pinyin order: li,
        // wang, zhang.
        assertEquals(Arrays.asList(null, "", "李四", "王五", "张三"), names);
    }

    /**
     * hdpi density is 1.5, so 1 dp gives 1.5, which rounds to 2, and 10 dp gives exactly 15.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void dpAreRoundedToWholePixels() {
        assertEquals(2, DpUtil.dpToPx(1));
        assertEquals(15, DpUtil.dpToPx(10));
    }

    /**
     * Plain keys and seen keys each accept a value once, and addSeenKey also makes containsSeenKey
     * true.
     */
    @Test
    public void aKeyIsRegisteredOnce() {
        assertTrue(UniqueKeyRegistry.addKey("helpers-test"));
        assertFalse(UniqueKeyRegistry.addKey("helpers-test"));
        assertFalse(UniqueKeyRegistry.containsSeenKey("helpers-seen"));
        assertTrue(UniqueKeyRegistry.addSeenKey("helpers-seen"));
        assertFalse(UniqueKeyRegistry.addSeenKey("helpers-seen"));
        assertTrue(UniqueKeyRegistry.containsSeenKey("helpers-seen"));
    }

    @Test
    public void trackedEventsCarryTheUserAndIdsAsText() {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("orderId", 12L);
        attributes.put("productId", 7);
        EventTracker.trackEvent(context, "Pay", attributes);
        // With no account, userId is added as an empty string, and the numeric ids are rewritten
        // as text in the caller's own map.
        assertEquals("", attributes.get("userId"));
        assertEquals("12", attributes.get("orderId"));
        assertEquals("7", attributes.get("productId"));

        // After sign-in, userId comes from the stored account, which signIn writes as "u-"
        // followed by the member id.
        Backend.signIn("m1", "0");
        EventTracker.trackEvent(context, "Pay", attributes);
        assertEquals("u-m1", attributes.get("userId"));
    }
}
