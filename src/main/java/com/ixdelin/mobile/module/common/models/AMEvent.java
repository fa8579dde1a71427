/*
 * Event types; CommunityOrderVerified has no fields, so its type alone is the signal.
 */
package com.ixdelin.mobile.module.common.models;

public class AMEvent {

    /**
     * 社区订单提货码核销成功
     */
    public static class CommunityOrderVerified {
    }
}
