package com.bosch.myspin.connectedcommon.scroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.ItemClickListener;

/**
 * Base class for {@link RecyclerView.ViewHolder}s which bind data to their views and handle clicks.
 */
public abstract class ItemViewHolder<T, U> extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Click listener for subclasses. Nothing here assigns it; bind receives the listener to use.
     */
    protected ItemClickListener<U> itemContext;

    /**
     * @param itemView this view holder layout
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Bind the data with the view.
     *
     * @param context         context to bind with
     * @param data            data which must be bound
     * @param onClickListener listener listening to click events
     */
    public abstract void bind(Context context, T data, ItemClickListener<U> onClickListener);
}
