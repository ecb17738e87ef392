/*
 * Shows a short toast confirming a member removal; GroupManager posts it to the main looper after
 * a removal it started.
 */
package com.velbetor.youshi.lib.group;

import android.widget.Toast;

class RemoveMemberToastTask
        implements Runnable {
    final GroupManager manager;

    RemoveMemberToastTask(GroupManager paramGroupManager) {
        manager = paramGroupManager;
    }

    @Override
    public void run() {
        Toast.makeText(manager.context, "删除群组成员成功", Toast.LENGTH_SHORT).show();
    }
}
