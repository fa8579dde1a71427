/*
 * Base activity for the presenter pattern. onCreate sets the layout and then runs the subclass
 * hooks in a fixed order, attaching the presenter after intent parsing and before listener setup.
 * It also builds a progress dialog on first use and shows errors as toasts. onDestroy detaches the
 * presenter and dismisses the dialog.
 */
package com.ixdelin.mobile.module.common.mvp.base;

import android.os.Bundle;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.mvp.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.mvp.view.MvpView;
import com.ixdelin.mobile.module.common.helper.ToastUtil;
import com.ixdelin.mobile.module.common.widget.dialog.ProgressDialog;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements MvpView{
    protected T presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preInit();
        // A layout id of 0 skips setContentView, so initViews then runs with no content view set
        // by this class.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        initIntent();
        // The presenter must already be assigned when this runs, for example in getLayoutId or
        // initIntent; if it is still null, attachView is skipped and this class does not attach it
        // later.
        attachPresenter();
        initListeners();
        initViews();
        initData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    private void preInit() {

    }

    protected abstract int getLayoutId();

    protected abstract void initIntent();

    protected abstract void initListeners();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        hideProgress();

        super.onDestroy();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(BaseMvpActivity.this, msg);
    }

    public void showProgress() {
        // The dialog is built on first use and reused afterwards; show is called only when it is
        // not already showing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog.ProgressDialogBuilder(this).setLayout(R.layout.mcommon_dialog_progress_new).build();
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if ((progressDialog != null && progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }
}
