/*
 * Singleton for shared backend calls: content details, community order verification, cashier
 * creation and voucher lookups. Each method only chooses a path, an optional body and a result
 * type. ApiClient does the transport, the parsing and the main-thread delivery.
 */
package com.ixdelin.mobile.module.common.api;

import com.ixdelin.mobile.module.common.models.CashierCreateInfo;
import com.ixdelin.mobile.module.common.models.CashierCreateRequest;
import com.ixdelin.mobile.module.common.models.Cms;
import com.ixdelin.mobile.module.common.models.HomeNewPolicyVoucher;
import com.ixdelin.mobile.module.common.models.HomeVoucherResponse;

import java.util.Collections;

import okhttp3.ResponseBody;

public class CommonApiManager {
    private static final CommonApiManager instance = new CommonApiManager();

    public static CommonApiManager getInstance() {
        return instance;
    }

    public void getCmsDetail(String id, ApiCallbacks.ApiCallback<Cms> callback) {
        ApiClient.get("cms/" + id, Cms.class, callback);
    }

    public void verifyCommunityOrder(String code, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        // Sends {"code": code} as the JSON body and returns the raw response body rather than a
        // parsed model.
        ApiClient.post("community/orders/verify", Collections.singletonMap("code", code), ResponseBody.class, callback);
    }

    public void createCashier(CashierCreateRequest request, ApiCallbacks.ApiCallback<CashierCreateInfo> callback) {
        // Gson serializes the request object's fields as the JSON body.
        ApiClient.post("cashiers", request, CashierCreateInfo.class, callback);
    }

    public void getHomeVoucher(ApiCallbacks.ApiCallback<HomeVoucherResponse> callback) {
        ApiClient.get("vouchers/home", HomeVoucherResponse.class, callback);
    }

    public void getNewPolicyVoucher(String objectId, ApiCallbacks.ApiCallback<HomeNewPolicyVoucher> callback) {
        // objectId is appended to the URL as given, so it must already be URL-safe.
        ApiClient.get("vouchers/policy?objectId=" + objectId, HomeNewPolicyVoucher.class, callback);
    }
}
