/*
 * Adapter for the task list. Each TaskTypeCard reports its own view type, and TASK_COM cards get a
 * TaskInfoViewHolder that carries the listener and the bonus flag passed to the constructor.
 */
package com.bridarel.knifehit.bounty.base.recycler.adapter;

import android.view.ViewGroup;

import com.bridarel.knifehit.bounty.base.listener.DataResponseListener;
import com.bridarel.knifehit.bounty.base.recycler.holder.BaseViewHolder;
import com.bridarel.knifehit.bounty.base.recycler.holder.TaskInfoViewHolder;
import com.bridarel.knifehit.bounty.base.recycler.taskcard.TaskTypeCard;

/**
 * 任务模块的adapter
 */
public class TaskItemAdapter extends BaseRecyclerViewAdapter<TaskTypeCard> {

    private DataResponseListener mListener;
    private boolean mIsBonusShow;

    public TaskItemAdapter(DataResponseListener listener, Boolean isBonusShow) {
        mListener = listener;
        // The Boolean argument is unboxed into the primitive field, so passing null throws here.
        mIsBonusShow = isBonusShow;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getViewType();
    }

    @Override
    BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TaskTypeCard.ViewType.TASK_COM:
                return new TaskInfoViewHolder(parent, mListener, mIsBonusShow);
            default:
                return null;
        }
    }
}
