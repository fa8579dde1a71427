/*
 * Turns a stored image path into a full URL. null and http(s) URLs pass through unchanged, and
 * "/img/a.png" becomes the base URL plus "img/a.png".
 */
package com.ixdelin.mobile.module.common.helper;

import com.ixdelin.mobile.module.common.api.ApiClient;

public class ImageUrlHelper {

    /**
     * 后端保存的图片路径转为完整地址，完整地址原样返回
     */
    public static String toImageUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return ApiClient.getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
