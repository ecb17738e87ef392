/*
 * TCP service for a meeting session. init records the meeting id, user id and callback and posts a
 * start task. dispatch decodes incoming packets by type and forwards them to the callback, and the
 * send methods build MmcuHeaders from userId to meetId. Several commands send only a four-byte
 * little-endian integer as the body. Destroying the service posts a stop task to the same handler,
 * and a disconnect is reported to the callback as a meeting reset.
 */
package com.velbetor.youshi.lib.service;

import android.content.ServiceConnection;
import android.util.Log;

import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.mmcu.MmcuHeader;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MediaServerObjectList;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.google.common.primitives.UnsignedInteger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MmcuService extends BaseTcpService {

    private MmcuCallback listener;
    private int userId;

    int meetId;

    /**
     * Encodes value as four little-endian bytes: 1 becomes 01 00 00 00 and 258 becomes 02 01 00
     * 00.
     */
    private byte[] toLittleEndian(int value) {
        ByteBuffer b = ByteBuffer.allocate(4);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.clear();
        b.putInt(value);
        return b.array();
    }

    /**
     * Must run before any packet arrives, since dispatch calls the listener without a null check;
     * the start task itself runs later on the service handler.
     */
    public void init(int meetId, int userId, MmcuCallback listener) {
        this.meetId = meetId;
        this.userId = userId;
        this.listener = listener;
        handler.post(new MmcuStartTask(this, listener, userId));
    }

    @Override
    public void onMessage(BaseTcpHeader header, ByteBuffer body) {
        dispatch((MmcuHeader) header, body);
    }

    public void dispatch(MmcuHeader header, ByteBuffer body) {
        // Types with no case here are ignored; each handled case parses the body into its struct,
        // logs it and calls the matching callback.
        switch (MmcuType.fromValue(header.type)) {
            case MEMBERJOINT:
                MeetMember joinedMember = new MeetMember();
                joinedMember.read(body);
                Log.v(threadName, String.format("%s加入教室", joinedMember.toString()));
                listener.onMemberJoined(joinedMember);
                break;
            case MEMBERJOINACK:
                MeetMemberJoinAck joinResult = MeetMemberJoinAck.parse(body);
                Log.v(threadName, String.format("注册教室成功：%s",
                        joinResult.toString()));
                listener.onMemberJoinAck(joinResult);
                break;
            case MCUMEMBERLEAVE:
                // A leave packet needs no parsed body; the leaving member is the header's source
                // id.
                int leftId = header.srcId;
                Log.v(threadName, String.format("%d退出教室", leftId));
                listener.onMemberLeft(leftId);
                break;
            case MediaServerListT:
                MediaServerObjectList serverList = new MediaServerObjectList();
                serverList.read(body);
                Log.v(threadName, "获取媒体服务列表：" + serverList.items.toString());
                listener.onMediaList(serverList.items);
                break;
            case MeetChangedT:
                MeetChanged meetChanged = new MeetChanged();
                meetChanged.read(body);
                Log.v(threadName, String.format("教室发生改变：%s", meetChanged.toString()));
                listener.onMeetChanged(meetChanged);
                break;
            case MeetMessageT:
                MeetMessage meetMessage = new MeetMessage();
                meetMessage.read(body);
                Log.v(threadName, String.format("收到教室消息：%s", meetMessage.toString()));
                listener.onMeetMessage(meetMessage);
                break;
            case TimeStampT:
                // The four-byte timestamp is read as unsigned, so the bits 0xFFFFFFFF give
                // 4294967295 rather than -1.
                long serverTime = UnsignedInteger.fromIntBits(body.getInt()).longValue();
                listener.onTimeSync(serverTime);

                Log.v(threadName, "收到服务器同步时间戳" + serverTime);
                break;
            case MeetContentT:
                MeetContent meetContent = new MeetContent();
                meetContent.read(body);
                Log.v(threadName, "收到课堂同步数据" + meetContent.toString());
                listener.onMeetContent(meetContent);
                break;
            case BinaryData2T:
                BinaryData binaryData = new BinaryData();
                binaryData.read(body);
                Log.v(threadName, String.format("收到教室数据：%s",
                        binaryData.toString()));
                listener.onBinaryData(binaryData);
                break;
            case ForceLeaveT:
                Log.v(threadName, "教室关闭");
                listener.onMeetCleared();
                break;
        }
    }


    /**
     * Wraps the type and text in a BinaryData struct and sends it to the meeting.
     */
    public void sendBinaryData(BinaryData.BinaryType type, String data) {
        BinaryData binaryData = new BinaryData();
        binaryData.binaryType = type;
        binaryData.content = data;
        sendMessage(new MmcuHeader(MmcuType.BinaryData2T, userId, meetId), binaryData);
    }


    /**
     * Sends the mode's numeric value as a little-endian int body.
     */
    public void setMeetMode(MeetChanged.MeetMode meetMode) {
        sendRaw(new MmcuHeader(MmcuType.SetMeetModeT, userId, meetId), toLittleEndian(meetMode.value));
    }


    /**
     * Builds a MeetMember for this user from the given details and announces it with a MEMBERJOINT
     * packet.
     */
    public void joinMember(MeetMember.UserType userType, int roles, String fullName,
                           int position, String email, String faceMD5, String version) {

        MeetMember member = new MeetMember(userId, userType, position, fullName
                , roles, email, faceMD5, version);

        sendMessage(new MmcuHeader(MmcuType.MEMBERJOINT, userId, meetId), member);
    }

    @Override
    protected BaseTcpHeader createHeader() {
        // Headers for incoming packets come from newEmptyPacket, which subclasses can override.
        return newEmptyPacket();
    }

    @Override
    protected void onSyn() {
    }

    @Override
    protected void onDisconnect() {
        // listener is null until init runs, so a disconnect before then is not reported.
        if (listener != null)
            listener.onMeetReset();
    }


    public void leaveMeet() {
        // The leave request carries no body.
        sendMessage(new MmcuHeader(MmcuType.MCUMEMBERLEAVE, userId, meetId), null);
    }

    /**
     * Sends the same chairman request as startMeet but ignores whether it was sent.
     */
    public void setChairman() {
        sendRaw(new MmcuHeader(MmcuType.SetChairmanT, userId, meetId), toLittleEndian(userId));
    }


    /**
     * 主讲人开始私有课堂：取得主持权。
     */
    public void startMeet() throws IOException {
        // sendRaw returns false when the packet was not sent, and that is turned into an
        // IOException for the caller.
        if (!sendRaw(new MmcuHeader(MmcuType.SetChairmanT, userId, meetId), toLittleEndian(userId))) {
            throw new IOException("startMeet failed");
        }
    }

    /**
     * 非主讲人：放弃发言（麦）。
     */
    public void stopMeet() throws IOException {
        // Same pattern as startMeet, but with the give-up-mic request.
        if (!sendRaw(new MmcuHeader(MmcuType.GiveupMicT, userId, meetId), toLittleEndian(userId))) {
            throw new IOException("stopMeet failed");
        }
    }

    public void tryForMic() {
        // The result of sendRaw is ignored here.
        sendRaw(new MmcuHeader(MmcuType.TRYFORMIC, userId, meetId), toLittleEndian(userId));
    }


    protected MmcuHeader newEmptyPacket() {
        return new MmcuHeader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy has returned, so the stop task runs on the handler only
        // after the base class's own teardown call.
        handler.post(new MmcuStopTask(this));
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }
}
