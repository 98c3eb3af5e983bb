/*
 * Turns a click or long click on a view inside a RecyclerView into a listener call that also
 * carries that row's layout position and the adapter's item id. The constructor hands this object
 * to the adapter through setItemClickSupport, so the adapter keeps a reference back to it.
 * Listeners are set afterwards through the two setters and are called from onItemClick and
 * onItemLongClick.
 */
package com.bridarel.knifehit.bounty.base.recycler.itemclick;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bridarel.knifehit.bounty.base.recycler.adapter.BaseRecyclerViewAdapter;

public class ItemClickSupport {
    private BaseRecyclerViewAdapter mAdapter;
    private OnItemLongClickListener mOnItemLongClickListener;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);
    }

    public ItemClickSupport(RecyclerView recyclerView, BaseRecyclerViewAdapter baseRecyclerViewAdapter) {
        this.mRecyclerView = recyclerView;
        this.mAdapter = baseRecyclerViewAdapter;
        baseRecyclerViewAdapter.setItemClickSupport(this);
    }

    /**
     * A null argument is ignored, so once a listener is set this setter cannot remove it; the
     * long-click setter behaves the same way.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        if (onItemClickListener != null) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        if (onItemLongClickListener != null) {
            this.mOnItemLongClickListener = onItemLongClickListener;
        }
    }

    /**
     * Does nothing unless the RecyclerView, the adapter and a click listener are all present.
     * getChildLayoutPosition returns RecyclerView.NO_POSITION (-1) for a view that is not a child
     * of the list, and that value is still passed to getItemId and to the listener.
     */
    public void onItemClick(View v) {
        RecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null && this.mAdapter != null) {
            OnItemClickListener onItemClickListener = this.mOnItemClickListener;
            if (onItemClickListener == null) {
                return;
            }
            int position = recyclerView.getChildLayoutPosition(v);
            long id = this.mAdapter.getItemId(position);
            onItemClickListener.onItemClick(this.mRecyclerView, v, position, id);
        }
    }

    /**
     * Returns false when the list, the adapter or the listener is missing; otherwise it returns
     * whatever the long-click listener returns.
     */
    public boolean onItemLongClick(View v) {
        RecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView != null && this.mAdapter != null) {
            OnItemLongClickListener onItemLongClickListener = this.mOnItemLongClickListener;
            if (onItemLongClickListener == null) {
                return false;
            }
            int position = recyclerView.getChildLayoutPosition(v);
            long id = this.mAdapter.getItemId(position);
            return onItemLongClickListener.onItemLongClick(this.mRecyclerView, v, position, id);
        }
        return false;
    }
}
