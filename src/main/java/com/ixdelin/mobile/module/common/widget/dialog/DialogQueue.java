/*
 * Shows queued dialogs one at a time. add appends a dialog and starts showing when nothing is
 * current or the current dialog's screen is gone. Each dismissal moves on to the next dialog.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * 弹窗队列：一次只显示一个，前一个关闭（或其页面销毁）后显示下一个
 */
public class DialogQueue {
    private static final DialogQueue instance = new DialogQueue();

    private LinkedList<QueuedDialog> pending = new LinkedList<>();
    private QueuedDialog current;
    private final DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            showNext();
        }
    };

    public static DialogQueue getInstance() {
        return instance;
    }

    public void add(QueuedDialog dialog) {
        pending.add(dialog);
        // A dialog whose activity was destroyed never calls onDismiss, so without this check the
        // queue would stop advancing.
        if (current == null || current.isScreenGone()) {
            showNext();
        }
    }

    private void showNext() {
        current = pending.poll();
        // 页面已销毁的弹窗跳过
        if (current != null && !current.show(onDismiss)) {
            showNext();
        }
    }
}
