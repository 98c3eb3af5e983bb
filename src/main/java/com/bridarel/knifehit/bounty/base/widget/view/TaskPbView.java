/*
 * A plain View with no drawing or state of its own; it has only the two-argument constructor, so
 * it is built from layout XML.
 */
package com.bridarel.knifehit.bounty.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The filled part of a task row's progress bar; its look comes from task_item and TaskInfoViewHolder
 * sets its width from the task's progress.
 */
public class TaskPbView extends View {

    public TaskPbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
