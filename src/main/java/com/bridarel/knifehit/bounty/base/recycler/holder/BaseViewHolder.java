/*
 * Base holder that inflates a layout into the parent without attaching it, then calls initViews
 * once from the constructor. updateViews runs on every bind.
 */
package com.bridarel.knifehit.bounty.base.recycler.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用的viewHolder基类
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int id) {
        this(LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
        // initViews runs before the subclass constructor body and its field initializers, so it
        // must not depend on subclass fields.
        initViews();
    }

    protected abstract void initViews();

    protected <K extends View> K findViewById(int id) {
        return itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public abstract void updateViews(T bean, int position);

}
