/*
 * Dialog assembled from a Builder. The constructor applies the theme and sets the owner when the
 * context is an Activity. It then inflates the layout, optionally uses full width and centering,
 * and last calls the bind listener. As a result, build returns a fully set-up dialog that is not
 * yet shown.
 */
package com.ixdelin.mobile.module.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class PopupDialog extends Dialog {

    public interface OnViewBindListener {
        void onBind(PopupDialog dialog);
    }

    private PopupDialog(Builder builder) {
        super(builder.context, builder.themeResId);
        if (builder.context instanceof Activity) {
            // QueuedDialog.isScreenGone checks this owner. With a non-Activity context it stays
            // null, and the dialog is never treated as gone.
            setOwnerActivity((Activity) builder.context);
        }
        setContentView(builder.layoutId);
        if (builder.matchWidth) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (builder.centerInWindow) {
            getWindow().setGravity(Gravity.CENTER);
        }
        if (builder.onViewBindListener != null) {
            // Runs after setContentView, so findView inside the listener can already reach the
            // layout's views.
            builder.onViewBindListener.onBind(this);
        }
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public static class Builder {
        private Context context;
        private int themeResId;
        private int layoutId;
        private boolean matchWidth;
        private boolean centerInWindow;
        private OnViewBindListener onViewBindListener;

        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder matchWidth() {
            this.matchWidth = true;
            return this;
        }

        public Builder centerInWindow() {
            this.centerInWindow = true;
            return this;
        }

        public Builder setOnViewBindListener(OnViewBindListener listener) {
            this.onViewBindListener = listener;
            return this;
        }

        public PopupDialog build() {
            return new PopupDialog(this);
        }
    }
}
