/*
 * Base for task list cards: each card holds one TaskBean and reports an int view type taken from
 * the ViewType constants, where TASK_COM is 1.
 */
package com.bridarel.knifehit.bounty.base.recycler.taskcard;

import com.bridarel.knifehit.bounty.base.recycler.taskModule.TaskBean;

public abstract class TaskTypeCard {
    private TaskBean taskBean;

    public TaskBean getTaskBean() {
        return this.taskBean;
    }

    public void setTaskBean(TaskBean taskBean) {
        this.taskBean = taskBean;
    }

    public abstract int getViewType();

    public @interface ViewType {
        public static final int TASK_COM = 1;
    }
}
