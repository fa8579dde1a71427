/*
 * Holds the fields of a cashier creation request. It has setters but no getters, so any reading of
 * the values happens outside this class.
 */
package com.ixdelin.mobile.module.common.models;

public class CashierCreateRequest {
    private String memberId;
    private String mallId;
    private String title;
    private String billNum;
    /**
     * Both prices are plain long values; nothing here checks that payPrice stays at or below
     * totalPrice.
     */
    private long payPrice;
    private long totalPrice;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMallId(String mallId) {
        this.mallId = mallId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBillNum(String billNum) {
        this.billNum = billNum;
    }

    public void setPayPrice(long payPrice) {
        this.payPrice = payPrice;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }
}
