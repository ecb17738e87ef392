/*
 * Shows a short toast confirming a member addition with the manager's context; GroupManager posts
 * it to the main looper after an addition it started.
 */
package com.velbetor.youshi.lib.group;

import android.widget.Toast;

class AddMemberToastTask
        implements Runnable {
    final GroupManager manager;

    AddMemberToastTask(GroupManager paramGroupManager) {
        manager = paramGroupManager;
    }

    @Override
    public void run() {
        Toast.makeText(manager.context, "添加群组成员成功", Toast.LENGTH_SHORT).show();
    }
}
