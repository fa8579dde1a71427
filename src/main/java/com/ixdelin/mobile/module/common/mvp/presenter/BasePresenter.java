/*
 * Holds the attached view between attachView and detachView; after detaching, view is null, so
 * callbacks must check it.
 */
package com.ixdelin.mobile.module.common.mvp.presenter;

import com.ixdelin.mobile.module.common.mvp.view.MvpView;

public class BasePresenter<V extends MvpView> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
