package com.ixdelin.mobile.module.common.widget.dialog;

import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * 弹窗队列：一次只显示一个，前一个关闭后显示下一个
 */
public class DialogQueue {
    private static final DialogQueue instance = new DialogQueue();

    private LinkedList<QueuedDialog> pending = new LinkedList<>();
    private boolean showing;

    public static DialogQueue getInstance() {
        return instance;
    }

    public void add(QueuedDialog dialog) {
        pending.add(dialog);
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        QueuedDialog next = pending.poll();
        showing = next != null;
        if (next != null) {
            next.show(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showNext();
                }
            });
        }
    }
}
