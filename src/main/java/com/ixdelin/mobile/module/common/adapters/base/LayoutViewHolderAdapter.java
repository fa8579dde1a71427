/*
 * Inflates one fixed layout for each row and reuses rows through the ViewHolder stored in each row
 * view's tag. It then passes the holder, item and position to the subclass's convert for binding.
 */
package com.ixdelin.mobile.module.common.adapters.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class LayoutViewHolderAdapter<T> extends BaseListAdapter<T> {

    protected int layoutId;

    public LayoutViewHolderAdapter(Context context, List<T> data, int layoutId) {
        super(context, data);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // Reused rows already carry their holder, because the ViewHolder constructor stores
            // itself as the view's tag.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = createViewHolder(convertView);
            initViewHolder(holder, convertView);
        }
        holder.setPosition(position);
        convert(holder, getItem(position), position);
        return convertView;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    protected ViewHolder createViewHolder(View convertView) {
        // With a null listener, clicks sent to this holder's onClick are not forwarded anywhere.
        return new ViewHolder(null, convertView);
    }

    protected void initViewHolder(ViewHolder holder, View convertView) {
    }
}
