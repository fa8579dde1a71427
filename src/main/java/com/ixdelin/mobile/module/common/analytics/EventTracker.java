/*
 * Builds attribute maps for analytics events such as product views, sign-up and category views,
 * all passing through trackEvent. trackEvent changes the caller's map in place, adding the current
 * user id and turning order and product ids into strings. putCommonParams collects the user id and
 * a channel read from application meta-data.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ixdelin.mobile.module.common.helper.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTracker {
    /**
     * The map must be non-null and mutable, since entries are put into it; a null user id is
     * stored as an empty string.
     */
    public static void trackEvent(Context context, String type, Map<String, Object> attributes) {
        String userId = AccountManager.getInstance().getUserId(context);
        attributes.put("userId", null == userId ? "" : userId);
        // An id of any type becomes its string form, e.g. Integer 42 becomes "42"; absent or null
        // ids are left alone.
        if (null != attributes.get("orderId")) {
            attributes.put("orderId", String.valueOf(attributes.get("orderId")));
        }

        if (null != attributes.get("productId")) {
            attributes.put("productId", String.valueOf(attributes.get("productId")));
        }
    }

    public static void putCommonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        String userId = AccountManager.getInstance().getUserId(context);
        params.put("userId", null == userId ? "" : userId);
        // The channel comes from the ml_channel meta-data key; a missing bundle or key leaves it
        // empty.
        String mlChannel = "";
        Bundle bundle = context.getApplicationInfo().metaData;
        if (null != bundle) {
            if (bundle.containsKey("ml_channel")) {
                mlChannel = bundle.getString("ml_channel", "");
            }
        }
        params.put("channel", mlChannel);
    }

    private static void trackProduct(Context context, String productId, String productName, String productType) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("productId", productId);
        attributes.put("productName", productName);
        attributes.put("productType", productType);
        trackEvent(context, "ViewProduct", attributes);
    }

    public static void trackProductList(Context context, String productId, String productName, List<String> types) {
        if (null != types) {
            // Only the first type is recorded; a null or empty list records an empty string.
            trackProduct(context, productId, productName, types.size() > 0 ? types.get(0) : "");
        } else {
            trackProduct(context, productId, productName, "");
        }
    }

    public static void trackSignUp(Context context, String tel) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("tel", tel);
        trackEvent(context, "SignUp", attributes);
    }

    public static void trackProductCategory(Context context, String categoryId, String name, boolean recommend, boolean hasBanner, int childCount) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("categoryId", categoryId);
        attributes.put("categoryName", name);
        // Booleans and the child count stay boxed values, because trackEvent converts only orderId
        // and productId to strings.
        attributes.put("recommend", recommend);
        attributes.put("banner", hasBanner);
        attributes.put("seq", childCount);
        trackEvent(context, "ViewProductCategory", attributes);
    }

}
