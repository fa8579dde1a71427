/*
 * Read-only Gson model of the createCashier response, filled by field name. payPrice and
 * balanceFee are parsed as long, so a fractional JSON number makes parsing fail and reaches
 * onFail.
 */
package com.ixdelin.mobile.module.common.models;

public class CashierCreateInfo {
    private long id;
    private String billNum;
    private long payPrice;
    private String cashierName;
    private String mallId;
    private String mallName;
    private long balanceFee;

    public long getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getMallId() {
        return mallId;
    }

    public String getMallName() {
        return mallName;
    }

    public long getBalanceFee() {
        return balanceFee;
    }
}
