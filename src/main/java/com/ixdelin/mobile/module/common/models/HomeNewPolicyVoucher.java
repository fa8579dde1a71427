/*
 * Gson model of the vouchers/policy response; it is Serializable, as is SettingResult. vouchers
 * and products stay untyped maps, so Gson gives the numbers inside them as Double and nested
 * objects as maps. Missing numeric fields read as 0, and missing objects and strings as null.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class HomeNewPolicyVoucher implements Serializable {
    private int type;
    private ArrayList<Map<String, Object>> vouchers;
    private ArrayList<Map<String, Object>> products;
    private String image;
    private String objectId;
    private SettingResult settingResult;

    /**
     * Nested settings object; it must also be Serializable for the outer object to serialize.
     */
    public static class SettingResult implements Serializable {
        private long intervalTime;
        private int timeUnit;

        public long getIntervalTime() {
            return intervalTime;
        }

        public int getTimeUnit() {
            return timeUnit;
        }
    }

    public int getType() {
        return type;
    }

    public ArrayList<Map<String, Object>> getVouchers() {
        return vouchers;
    }

    public ArrayList<Map<String, Object>> getProducts() {
        return products;
    }

    public String getImage() {
        return image;
    }

    public String getObjectId() {
        return objectId;
    }

    public SettingResult getSettingResult() {
        return settingResult;
    }
}
