/*
 * Sends requests to the backend and hands results back on the main thread. get and post build the
 * URL by appending a path to api_base_url, and post sends its body as Gson JSON. Both go through
 * call, which enqueues the request on the single shared OkHttp client. A response is read fully as
 * text. A non-2xx status becomes an ApiException carrying the server's message; otherwise the text
 * is rewrapped as a ResponseBody or parsed by Gson into the requested type. Success and failure
 * alike reach the callback through deliver, which posts to the main looper.
 */
package com.ixdelin.mobile.module.common.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixdelin.mobile.module.common.CommonLibApp;
import com.ixdelin.mobile.module.common.R;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 后端请求：地址取自 api_base_url，JSON 由 Gson 读写，回调在主线程执行。
 */
public class ApiClient {

    /**
     * Also used by ImageLoader through getClient, so image downloads share this client's
     * connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 服务端返回的错误，message 为服务端给出的提示
     */
    public static class ApiException extends IOException {
        /**
         * Extends IOException so server errors reach onFail the same way network errors do.
         * ApiErrorHelper checks for this type to tell server messages from connection failures.
         */
        public ApiException(String message) {
            super(message);
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static String getBaseUrl() {
        // Read from resources on every call. Paths such as "cms/5" have no leading slash, so this
        // string has to supply the separator.
        return CommonLibApp.getInstance().getString(R.string.api_base_url);
    }

    public static <T> void get(String path, Type type, ApiCallbacks.ApiCallback<T> callback) {
        call(new Request.Builder().url(getBaseUrl() + path).build(), type, callback);
    }

    public static <T> void post(String path, Object body, Type type, ApiCallbacks.ApiCallback<T> callback) {
        // Gson serializes the object as JSON, so a Map becomes a JSON object; for example,
        // Collections.emptyMap() is sent as {}.
        RequestBody requestBody = RequestBody.create(JSON, gson.toJson(body));
        call(new Request.Builder().url(getBaseUrl() + path).post(requestBody).build(), type, callback);
    }

    private static <T> void call(Request request, final Type type, final ApiCallbacks.ApiCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path. For that reason a raw-body
                // result is rebuilt from the text instead of being returned as is.
                try (ResponseBody body = response.body()) {
                    // The whole payload is read before the status check, so the error body is
                    // still available to errorMessage.
                    String text = body.string();
                    if (!response.isSuccessful()) {
                        // Thrown into the catch below, so error statuses reach onFail just like
                        // parse failures.
                        throw new ApiException(errorMessage(text, response.code()));
                    }
                    // Compares by identity with ResponseBody.class. Callers asking for the raw
                    // body get a new in-memory body with the response's content type. All other
                    // callers get Gson's parse, which is null for an empty body.
                    Object result = type == ResponseBody.class ? ResponseBody.create(body.contentType(), text) : gson.fromJson(text, type);
                    deliver(callback, (T) result, null);
                } catch (Exception e) {
                    // Handles read errors, JSON syntax errors and the ApiException above in one
                    // place.
                    deliver(callback, null, e);
                }
            }
        });
    }

    private static String errorMessage(String text, int code) {
        try {
            // Expects an error body like {"message":"..."}. Non-JSON text, another shape or a
            // missing key falls back to a text such as "HTTP 500".
            return gson.fromJson(text, JsonObject.class).get("message").getAsString();
        } catch (Exception e) {
            return "HTTP " + code;
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs later and never
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void deliver(final ApiCallbacks.ApiCallback<T> callback, final T result, final Throwable error) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only error selects the branch, so onSuccess can receive a null result, for
                // example when Gson parses an empty body.
                if (error != null) {
                    callback.onFail(error);
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }
}
