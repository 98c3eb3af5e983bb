/*
 * The card for view type TASK_COM (1). It keeps its own taskBean field and overrides both
 * accessors to use it, so they never touch the base class's field.
 */
package com.bridarel.knifehit.bounty.base.recycler.taskcard;

import com.bridarel.knifehit.bounty.base.recycler.taskModule.TaskBean;

public class TaskTypeComCard extends TaskTypeCard {
    private TaskBean taskBean;

    @Override
    public TaskBean getTaskBean() {
        return this.taskBean;
    }

    @Override
    public void setTaskBean(TaskBean taskBean) {
        this.taskBean = taskBean;
    }

    @Override
    public int getViewType() {
        return ViewType.TASK_COM;
    }
}
