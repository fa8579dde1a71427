/*
 * Holds a PopupDialog.Builder so the dialog is built only when DialogQueue reaches it.
 * isScreenGone reads the built dialog, so it may only be called after show.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 排队显示的弹窗，轮到时才创建
 */
public class QueuedDialog {
    private PopupDialog.Builder builder;
    private PopupDialog dialog;

    public QueuedDialog(PopupDialog.Builder builder) {
        this.builder = builder;
    }

    /**
     * @return 是否已显示（所在页面已销毁时不显示）
     */
    boolean show(DialogInterface.OnDismissListener onDismissListener) {
        // Built before the check because the owner activity is known only from the built dialog.
        dialog = builder.build();
        if (isScreenGone()) {
            return false;
        }
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return true;
    }

    /**
     * 所在页面已销毁：弹窗随页面关闭，不会再回调 onDismiss
     */
    boolean isScreenGone() {
        Activity owner = dialog.getOwnerActivity();
        return owner != null && owner.isDestroyed();
    }
}
