/*
 * Base fragment for the presenter pattern that adds network checks from BaseNetworkFragment.
 * onAttach stores the activity, calls initData and attaches the presenter. onCreateView inflates
 * the layout once and keeps it in rootView when the view is recreated. onActivityCreated marks the
 * activity as created and calls the lazyLoad hook. onDetach dismisses the progress dialog and
 * drops the presenter and activity, while onDestroy resets the load-state flags.
 */
package com.ixdelin.mobile.module.common.mvp.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.mvp.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.mvp.view.MvpView;
import com.ixdelin.mobile.module.common.fragment.BaseNetworkFragment;
import com.ixdelin.mobile.module.common.helper.ToastUtil;
import com.ixdelin.mobile.module.common.api.ApiErrorHelper;
import com.ixdelin.mobile.module.common.widget.dialog.ProgressDialog;

public abstract class BaseMvpFragment<T extends BasePresenter> extends BaseNetworkFragment implements MvpView{
    protected T presenter;
    protected View rootView = null;
    /**
     * Cast from the context in onAttach, so the host context must be an Activity or the cast
     * throws ClassCastException.
     */
    protected Activity activity;

    protected boolean visible;

    protected boolean prepared;

    /**
     * 是否第一次加载
     */
    protected boolean firstLoad = true;

    private ProgressDialog progressDialog;

    /**
     * 表示Activity的onCreated是否调用
     */
    protected boolean activityCreated;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        // initData runs before attachView, so the presenter has to be assigned by the time
        // initData returns.
        initData();
        presenter.attachView(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because rootView survives onDestroyView, a fragment that comes back from the back stack
        // reuses the same view tree, and initViews is not called again.
        if (rootView == null) {
            if (getLayoutId() == 0) {
                throw new IllegalArgumentException(" layout id can not be 0");
            }

            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    protected abstract void initViews(View rootView);

    /**
     * Searches rootView only, so this works only after onCreateView and throws before then.
     */
    protected final <T extends View> T findView(int id) {
        if (rootView == null) {
            throw new NullPointerException("mRootView can not be null!");
        }
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // activityCreated is already true when lazyLoad runs, and onDestroy sets it back to false.
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        hideProgress();
        // Clearing the reference makes the next showProgress build a new dialog for the next
        // attached activity.
        progressDialog = null;
        if (presenter != null) {
            presenter.detachView();
        }
        if (presenter != null) {
            presenter = null;
        }
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * 懒加载
     *
     * @throws NullPointerException
     */
    protected void lazyLoad() throws NullPointerException {
    }

    public void showProgress() {
        if (progressDialog == null) {
            // On first use the dialog is built with the stored activity; later calls show it again
            // only while an activity is attached.
            progressDialog = new ProgressDialog.ProgressDialogBuilder(activity).setLayout(R.layout.mcommon_dialog_progress_new).build();
            progressDialog.show();
        } else if (activity != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if ((progressDialog != null && progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        activityCreated = false;
        visible = false;
        prepared = false;
        // Restores the starting values, so firstLoad reads true again, as it did at construction.
        firstLoad = true;
        super.onDestroy();
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(msg);
        ToastUtil.showToast(activity, msg);
    }

    public void showError(Throwable error) {
        // Turns the error into a message through ApiErrorHelper before showing it as a toast.
        ToastUtil.showToast(activity, ApiErrorHelper.getErrorMessage(error));
    }
}
