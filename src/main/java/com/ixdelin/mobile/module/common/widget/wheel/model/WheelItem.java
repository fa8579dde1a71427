/*
 * Wheel entry whose single public name is set directly by callers and may be null.
 */
package com.ixdelin.mobile.module.common.widget.wheel.model;

public class WheelItem {
    public String name;
}
