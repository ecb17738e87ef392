/*
 * Runnable that shows a short toast, using the task's service as context, saying that removing
 * group members failed.
 */
package com.velbetor.youshi.lib.service;

import android.widget.Toast;

class RemoveMemberFailToast implements Runnable {
    final GroupRemoveMemberTask task;

    RemoveMemberFailToast(GroupRemoveMemberTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.service, "删除成员失败～", Toast.LENGTH_SHORT).show();
    }
}
