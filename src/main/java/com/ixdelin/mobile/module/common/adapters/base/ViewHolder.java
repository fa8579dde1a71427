/*
 * Wraps one row view, caches its child views by id on first lookup, and offers chained setters for
 * text and click listeners. It also acts as a click listener that reports the clicked view, the
 * row's current position and itself to an OnChildClickListener.
 */
package com.ixdelin.mobile.module.common.adapters.base;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.adapters.base.listener.OnChildClickListener;

public class ViewHolder implements View.OnClickListener {

    private final String logTag = this.getClass().getName();

    private OnChildClickListener adapter;
    private SparseArray<View> views;
    private View convertView;
    /**
     * The adapter updates this on every bind, so onClick reports the row the view shows now, not
     * the row it was created for.
     */
    private int position;

    public ViewHolder(OnChildClickListener adapter, View convertView) {
        this.views = new SparseArray<View>();
        this.adapter = adapter;
        this.convertView = convertView;
        if (convertView != null) {
            convertView.setTag(this);
        }
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    private <T extends View> T findViewInternal(int viewId) {
        if (convertView == null) {
            Log.e(logTag, "Error, mConvertView is null !!!");
            return null;
        }

        View view = convertView.findViewById(viewId);
        if (view == null) {
            Log.e(logTag, "Error, viewId is not found !!!");
            return null;
        }

        views.put(viewId, view);
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        // A cache miss searches the row view and stores any hit, so each id costs one findViewById
        // per holder.
        View view = views.get(viewId);
        if (view != null) {
            return (T) view;
        }
        return findViewInternal(viewId);
    }

    public ViewHolder setText(CharSequence text, int viewId) {
        View view = findView(viewId);
        if (view != null) {
            // Views that are not TextViews, and ids that are not found, are skipped without any
            // change.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (adapter != null) {
            adapter.onChildClick(view, position, this);
        }
    }
}
