/*
 * Keeps its own copy of a list of items and answers the adapter's count, item and id queries from
 * that copy, leaving view creation to subclasses.
 */
package com.ixdelin.mobile.module.common.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Filled only by the constructor, which adds the caller's elements, so later edits to the
     * caller's list do not show here; a null list leaves this empty.
     */
    protected List<T> data = new ArrayList<T>();
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> data) {
        this.context = context;
        if (data != null) {
            this.data.addAll(data);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), return null instead of throwing.
        return position < 0 || position >= getCount() ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
