/*
 * Read-only model holding an integer type; nothing here sets it, so it defaults to 0.
 */
package com.ixdelin.mobile.module.common.models;

public class Cms {
    private int type;

    public int getType() {
        return type;
    }
}
