/*
 * Non-cancelable dialog with the CustomizeDialog style and a layout chosen through its builder.
 * Back presses and outside taps don't close it, so callers must dismiss it themselves.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context, int layoutId) {
        super(context, R.style.CustomizeDialog);
        setContentView(layoutId);
        setCancelable(false);
    }

    public static class ProgressDialogBuilder {
        private Context context;
        private int layoutId;

        public ProgressDialogBuilder(Context context) {
            this.context = context;
        }

        public ProgressDialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ProgressDialog build() {
            return new ProgressDialog(context, layoutId);
        }
    }
}
