/*
 * Runnable that shows a short toast, using the task's service as context, saying that adding group
 * members failed.
 */
package com.velbetor.youshi.lib.service;

import android.widget.Toast;

class AddMemberFailToast implements Runnable {
    final GroupAddMemberTask task;

    AddMemberFailToast(GroupAddMemberTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Toast.makeText(task.service, "添加成员失败～", Toast.LENGTH_SHORT).show();
    }
}
