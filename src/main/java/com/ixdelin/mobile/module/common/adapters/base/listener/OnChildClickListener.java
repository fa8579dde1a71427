/*
 * Callback that receives the clicked child view, its row position and the row's ViewHolder.
 */
package com.ixdelin.mobile.module.common.adapters.base.listener;

import android.view.View;

import com.ixdelin.mobile.module.common.adapters.base.ViewHolder;

/**
 * 子View点击处理接口
 */
public interface OnChildClickListener {
    void onChildClick(View view, int position, ViewHolder vh);
}
