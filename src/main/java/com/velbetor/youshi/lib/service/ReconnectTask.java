package com.velbetor.youshi.lib.service;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.MessageHeader;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.UserInfo;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Runs on the service's handler thread. It looks up the message server ("MSGR3") on the root
 * server, connects, and sends Online with the account name, the friend sync stamp and the friend
 * ids. An IOException reschedules it after 9 seconds unless cancelled.
 */
class ReconnectTask implements Runnable {
    final MessageService service;
    boolean cancelled;

    ReconnectTask(MessageService service) {
        this.service = service;
        this.cancelled = false;
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                //取消息服务器地址
                ArrayList<ServerEntry> servers = RootApi.getServerByType("MSGR3");
                if (servers == null || servers.isEmpty()
                        || TextUtils.isEmpty(servers.get(0).serviceAddress) || cancelled) {
                    throw new IOException("消息服务器地址获取失败---->");
                }
                ServerEntry serverEntry = servers.get(0);
                service.serverEntry = serverEntry;
                int userId = Integer.parseInt(service.account.getUserId());
                service.ownId = TcpConnection.withFlag(userId);

                String[] ipAndPort = serverEntry.serviceAddress.split(":");
                if (!service.connect(ipAndPort[0], Integer.valueOf(ipAndPort[1]))) {
                    throw new IOException("绑定消息服务器失败");
                }
                if (cancelled) {
                    throw new IOException("连接被关闭---->");
                }
                Log.i("MessageService", "绑定消息服务器成功--->" + serverEntry.toString());

                //发送上线消息
                ArrayList ids = new ArrayList();
                Cursor cursor = service.getContentResolver().query(ContactTable.contactsUri,
                        new String[]{"_id"}, "isFriend=1 and belong=" + userId, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getInt(cursor.getColumnIndex("_id")));
                    }
                    cursor.close();
                }
                UserInfo online = new UserInfo(service.account.getAccountName(), UserStatus.ONLINE, 0,
                        Long.parseLong(service.account.getSyncStamp()), ids);
                if (!service.sendMessage(new MessageHeader(Type.Online, service.ownId,
                        serverEntry.serverId), online)) {
                    throw new IOException("上线消息发送失败");
                }
            } catch (IOException e) {
                if (!cancelled) {
                    e.printStackTrace();
                    Log.e("MessageService", "9秒后重新连接服务器---->");
                    service.handler.postDelayed(this, 9000);
                }
            }
        }
    }
}
