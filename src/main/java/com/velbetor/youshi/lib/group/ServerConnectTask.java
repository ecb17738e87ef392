/*
 * Connects a GroupManager to one group server on the manager's handler thread: it looks up the
 * server address by id, connects, logs in, then sends an online request for each group in the
 * manager's members and resends pending member additions. An IOException reschedules this same
 * task after nine seconds unless it has been cancelled, so GroupManager.onDisconnect and stop can
 * drop a queued retry by removing this object from the handler.
 */
package com.velbetor.youshi.lib.group;

import android.text.TextUtils;
import android.util.SparseArray;

import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.a.OnlineInfo;
import com.velbetor.youshi.lib.group.a.OnlineRequest;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GetServerById;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.io.IOException;

public class ServerConnectTask implements Runnable {
    final GroupManager manager;
    /**
     * Set by GroupManager when the task is replaced or stopped; it is checked before and after
     * connecting and before rescheduling.
     */
    boolean cancelled;
    int serverId;

    public ServerConnectTask(GroupManager manager, int serverId) {
        this.manager = manager;
        this.cancelled = false;
        this.serverId = serverId;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                //取连接服务器地址
                GetServerById serverById = RootApi.getServerById(serverId);
                if (TextUtils.isEmpty(serverById.server.serviceAddress) || cancelled) {
                    throw new IOException("服务器连接失败---->");
                } else {
                    android.util.Log.i(manager.logTag, "serverId:" + serverId + "取服务器地址--->" + serverById.server.toString());
                    manager.serverEntry = serverById.server;
                }
                // The address is split at the colon into host and port, and the port part must
                // parse as an integer.
                String[] ipAndPort = manager.serverEntry.serviceAddress.split(":");
                if (!manager.connect(ipAndPort[0], Integer.valueOf(ipAndPort[1]))) {
                    throw new IOException("serverId:" + serverId + "群绑定服务器失败");
                }
                if (cancelled) {
                    throw new IOException("连接被关闭---->");
                }

                android.util.Log.i(manager.logTag, "serverId:" + serverId + "群绑定消息服务器成功--->" + " IP:" + ipAndPort[0] + " Port:" + ipAndPort[1]);
                //发送登陆消息
                GroupHeader header = new GroupHeader(TcpConnection.withFlag(manager.userId), 0L, GroupType.login);
                manager.sendRaw(header, (byte[]) null);


                for (int i = 0; i < manager.members.size(); i++) {
                    GroupInfo groupInfo = (GroupInfo) manager.members.valueAt(i);
                    android.util.Log.e(manager.logTag, "online:" + groupInfo.toString());

                    // A stored group version of 0 is sent as -1; any other version is sent
                    // unchanged.
                    OnlineRequest body = new OnlineRequest(new OnlineInfo(UserStatus.ONLINE, TcpConnection.withFlag(manager.userId), 0, null), groupInfo.groupVersion == 0 ? -1 : groupInfo.groupVersion);
                    GroupHeader header1 = new GroupHeader(TcpConnection.withFlag(manager.userId), groupInfo.groupId, GroupType.online);
                    manager.sendMessage(header1, body);

                    if (manager.pendingAddMembers.get(groupInfo.groupId) != null) {
                        // An empty array adds nothing new, so addMembers resends only the set
                        // still pending for that room.
                        manager.addMembers(groupInfo.groupId, new SparseArray());
                    }
                }

            } catch (IOException e) {
                if (!cancelled) {
                    e.printStackTrace();
                    android.util.Log.e(manager.logTag, "9秒后重新连接服务器---->");
                    manager.handler.postDelayed(this, 9000);
                }
            }
        }

    }
}
