/*
 * Read-only model with a forever flag and a validity string; when unset they read false and null.
 */
package com.ixdelin.mobile.module.common.models;

public class CmsModule {
    private boolean forever;
    private String validity;

    public boolean isForever() {
        return forever;
    }

    public String getValidity() {
        return validity;
    }
}
