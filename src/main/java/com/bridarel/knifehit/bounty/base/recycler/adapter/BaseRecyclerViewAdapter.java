/*
 * Generic RecyclerView adapter that keeps its items in its own list and copies the caller's list
 * into it in setDatas. Subclasses create holders through getViewHolder. onCreateViewHolder then
 * attaches the shared click and long-click listeners to each holder's root view, but only if an
 * ItemClickSupport was set before that holder was created. When a row is bound, its item and
 * position go to the holder's updateViews.
 */
package com.bridarel.knifehit.bounty.base.recycler.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarel.knifehit.bounty.base.recycler.holder.BaseViewHolder;
import com.bridarel.knifehit.bounty.base.recycler.itemclick.ItemClickSupport;
import com.bridarel.knifehit.bounty.base.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的recyclerViewAdapter
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Starts as an empty list, so the item count is 0 before any data is set.
     */
    protected List<T> mItems = new ArrayList<>(0);

    private ItemClickSupport mItemClickSupport;

    /**
     * One listener instance serves every row, and it passes only the clicked view on to
     * ItemClickSupport.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mItemClickSupport != null) {
                mItemClickSupport.onItemClick(v);
            }
        }
    };

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returns false when no support is set, so the long press is not consumed.
            return mItemClickSupport != null && mItemClickSupport.onItemLongClick(v);
        }
    };

    /**
     * Replaces the contents in place. A null argument makes addAll throw after clear has already
     * emptied the list.
     */
    public void setDatas(List<T> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void add(int index, T item) {
        // The index must be in 0..size, or List.add throws before any notify call.
        mItems.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Same insert, but it redraws every row instead of animating a single insertion.
     */
    public void addAndNotifyDataSetChanged(int index, T item) {
        mItems.add(index, item);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        mItems.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Returns the live list, not a copy; a caller who changes it must also call a notify method.
     */
    public List<T> getDatas() {
        return mItems;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = getViewHolder(parent, viewType);
        if (mItemClickSupport != null) {
            viewHolder.itemView.setOnClickListener(mClickListener);
            viewHolder.itemView.setOnLongClickListener(mLongClickListener);
        }
        return viewHolder;
    }

    abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // If the position is past the end of the list, the bind is skipped.
        if (!CollectionUtils.isListEmpty(mItems) && mItems.size() > position) {
            holder.updateViews(mItems.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isListEmpty(mItems)) {
            return 0;
        }
        return mItems.size();
    }


    public void setItemClickSupport(ItemClickSupport clickSupport) {
        mItemClickSupport = clickSupport;
    }

}
