/*
 * Gson model of the vouchers/home response. Voucher entries stay untyped maps, a missing popupType
 * reads as 0 and a missing image as null.
 */
package com.ixdelin.mobile.module.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class HomeVoucherResponse implements Serializable {
    private ArrayList<Map<String, Object>> vouchers;
    private int popupType;
    private String newUserPopupImage;

    public ArrayList<Map<String, Object>> getVouchers() {
        return vouchers;
    }

    public int getPopupType() {
        return popupType;
    }

    public String getNewUserPopupImage() {
        return newUserPopupImage;
    }
}
