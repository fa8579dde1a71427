package com.ixdelin.mobile.module.common.widget.dialog;

import android.content.DialogInterface;

/**
 * 排队显示的弹窗，轮到时才创建
 */
public class QueuedDialog {
    private PopupDialog.Builder builder;

    public QueuedDialog(PopupDialog.Builder builder) {
        this.builder = builder;
    }

    void show(DialogInterface.OnDismissListener onDismissListener) {
        PopupDialog dialog = builder.build();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
    }
}
