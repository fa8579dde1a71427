/*
 * Read-only Gson model of one content item, extending the common Cms model. Gson fills the private
 * fields by their names, so the JSON keys must match them exactly. Only the pay flag can be
 * changed after parsing.
 */
package com.ixdelin.mobile.module.cms.models;

public class Cms extends com.ixdelin.mobile.module.common.models.Cms {
    private String id;
    private String title;
    private String describe;
    private String img;
    private String model;
    /**
     * Filled from the JSON key isPay. It is separate from pay below, so getIsPay and getPay can
     * return different values.
     */
    private boolean isPay;
    private boolean pay;
    private int xIntegral;
    private long serviceTime;
    private long expirationTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImg() {
        return img;
    }

    public String getModel() {
        return model;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public boolean getPay() {
        return pay;
    }

    /**
     * Changes only this object's pay flag. isPay keeps its parsed value.
     */
    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public int getXIntegral() {
        return xIntegral;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }
}
