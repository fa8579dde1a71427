/*
 * Application subclass that stores itself in a static field when created, so code without a
 * Context can reach it through getInstance.
 */
package com.ixdelin.mobile.module.common;

import android.app.Application;

public class CommonLibApp extends Application {
    private static CommonLibApp instance;

    /**
     * Returns null until the framework has called onCreate.
     */
    public static CommonLibApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
