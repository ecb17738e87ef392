package com.velbetor.youshi.lib.service;

import android.text.TextUtils;
import android.util.Log;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;
import com.velbetor.youshi.lib.root.struct_v3.GetServerById;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs on the service's handler thread: reads the meeting from the root server, finds its MMCU
 * server in the settings (&lt;Entry server_id=".."/&gt;), connects and joins as a member (the
 * master when the account is one of the meeting's masters). Any failure resets the room.
 */
class MmcuStartTask implements Runnable {
    final MmcuService service;
    final MmcuCallback callback;
    final int userId;

    MmcuStartTask(MmcuService service, MmcuCallback callback, int userId) {
        this.service = service;
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            GetMeeting meeting = RootApi.getMeeting(service.meetId);
            callback.onMeetInfo(meeting);

            Matcher matcher = Pattern.compile("server_id\\s*=\\s*\"?(\\d+)").matcher(
                    meeting.settings == null ? "" : meeting.settings);
            if (!matcher.find()) {
                throw new IOException("教室没有服务器：" + meeting.settings);
            }
            GetServerById serverById = RootApi.getServerById(Integer.parseInt(matcher.group(1)));
            if (TextUtils.isEmpty(serverById.server.serviceAddress)) {
                throw new IOException("教室服务器地址为空");
            }
            String[] ipAndPort = serverById.server.serviceAddress.split(":");
            if (!service.connect(ipAndPort[0], Integer.valueOf(ipAndPort[1]))) {
                throw new IOException("连接教室服务器失败");
            }
            Log.v(service.threadName, "连接教室服务器成功：" + serverById.server.toString());

            ZenoAccount account = AccountStoreImpl.newInstance(service).getDefaultAccountInfo();
            String name = account == null ? "" : account.getAccountName();
            boolean master = TextUtils.equals(meeting.masters, name);
            service.joinMember(master ? MeetMember.UserType.MASTER : MeetMember.UserType.MEMBER, 0,
                    account == null ? "" : account.getDisplayName(), 0,
                    account == null ? "" : account.getEmail(), "", "");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onRoomReset();
        }
    }
}
