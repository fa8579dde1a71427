/*
 * Holds a generic callback interface that receives either a success value or a failure.
 */
package com.ixdelin.mobile.module.common.api;

public class ApiCallbacks {

    public interface ApiCallback<T> {
        void onSuccess(T t);

        void onFail(Throwable e);
    }
}
