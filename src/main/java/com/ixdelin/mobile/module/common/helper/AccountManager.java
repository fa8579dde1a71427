/*
 * Reads the signed-in account from the "account" preferences file; the only value written here is
 * the integral. Every lookup goes through get, which turns a missing key into an empty string.
 * Login state, guest status and the integral default therefore all come from emptiness checks.
 * getMemberInfo parses the stored memberInfo JSON on every call and walks it by key path.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * 当前登录账号，由登录模块写入 SharedPreferences "account"：
 * userId、memberId、guest（"true" 表示游客）、integral（积分）、memberInfo（会员信息 JSON）
 */
public class AccountManager {
    private static final String PREFS_FILE = "account";
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    private String get(Context context, String key) {
        return PrefsHelper.getString(context, PREFS_FILE, key, "");
    }

    public String getUserId(Context context) {
        return get(context, "userId");
    }

    public String getMemberId(Context context) {
        return get(context, "memberId");
    }

    public boolean isNotLoggedIn(Context context) {
        return TextUtils.isEmpty(getUserId(context));
    }

    public boolean isGuest(Context context) {
        // Not being logged in counts as a guest. Otherwise only the exact string "true" does, so
        // "TRUE" or "1" are treated as a member.
        return isNotLoggedIn(context) || "true".equals(get(context, "guest"));
    }

    public String getIntegral(Context context) {
        String integral = get(context, "integral");
        // A missing or empty value reads as "0". Any other text, even if it is not numeric, is
        // returned unchanged.
        return TextUtils.isEmpty(integral) ? "0" : integral;
    }

    public void setIntegral(Context context, String integral) {
        PrefsHelper.putString(context, PREFS_FILE, "integral", integral);
    }

    /**
     * 按路径读取会员信息，如 getMemberInfo(context, "level", "id")，没有时返回 null
     */
    public Object getMemberInfo(Context context, String... path) {
        String memberInfo = get(context, "memberInfo");
        if (TextUtils.isEmpty(memberInfo)) {
            return null;
        }
        // Parsed on every call; malformed JSON makes JsonParser throw instead of returning null.
        JsonElement element = JsonParser.parseString(memberInfo);
        // For example, with {"level":{"id":3}}, the path level, id returns "3" and the path level
        // returns the JsonObject itself. The path level, id, x returns null because 3 is not an
        // object. With no path, the whole element is returned.
        for (String key : path) {
            if (!element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
        }
        return element.isJsonPrimitive() ? element.getAsString() : element;
    }
}
