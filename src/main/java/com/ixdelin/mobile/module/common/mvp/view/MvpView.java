/*
 * Minimal view contract; every view can display an error message string.
 */
package com.ixdelin.mobile.module.common.mvp.view;

public interface MvpView {
    void showError(String msg);
}
