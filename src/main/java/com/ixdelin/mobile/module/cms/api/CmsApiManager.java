/*
 * Singleton for content-item payment: payCms posts an empty JSON object to cms/{id}/pay through
 * ApiClient and hands the raw response body to the callback on the main thread.
 */
package com.ixdelin.mobile.module.cms.api;

import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;

import java.util.Collections;

import okhttp3.ResponseBody;

public class CmsApiManager {
    private static final CmsApiManager instance = new CmsApiManager();

    public static CmsApiManager getInstance() {
        return instance;
    }

    public void payCms(String id, ApiCallbacks.ApiCallback<ResponseBody> callback) {
        ApiClient.post("cms/" + id + "/pay", Collections.emptyMap(), ResponseBody.class, callback);
    }
}
