/*
 * Static client calls to a root server over a length-prefixed TCP protocol. Each public method
 * builds a MessageBody request, and exchange pairs it with a RootTypeV3 code, sends it through
 * sendRequest, then reads the reply back into the same body object, so what callers get back is
 * the request instance filled with response fields. sendRequest opens a new socket for every call,
 * writes an 8-byte header plus the body, then reads an 8-byte reply header and a body that may be
 * compressed. Nothing is kept between calls; newMeeting makes two round trips because it first
 * looks up a server.
 */
package com.velbetor.youshi.lib.root;

import android.util.SparseArray;

import com.velbetor.youshi.lib.base.MessageBody;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.root.struct_v3.AddGroupMembers;
import com.velbetor.youshi.lib.root.struct_v3.AuthUser;
import com.velbetor.youshi.lib.root.struct_v3.ControlHeader;
import com.velbetor.youshi.lib.root.struct_v3.FindUser;
import com.velbetor.youshi.lib.root.struct_v3.FriendInfo;
import com.velbetor.youshi.lib.root.struct_v3.FriendProfile;
import com.velbetor.youshi.lib.root.struct_v3.GetFriends;
import com.velbetor.youshi.lib.root.struct_v3.GetGroup;
import com.velbetor.youshi.lib.root.struct_v3.GetGroupByUser;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;
import com.velbetor.youshi.lib.root.struct_v3.GetServerById;
import com.velbetor.youshi.lib.root.struct_v3.GroupHeader;
import com.velbetor.youshi.lib.root.struct_v3.GroupRecord;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.root.struct_v3.Peer;
import com.velbetor.youshi.lib.root.struct_v3.PayloadRecord;
import com.velbetor.youshi.lib.root.struct_v3.PeerRecord;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.ServerList;
import com.velbetor.youshi.lib.root.struct_v3.TimedGroup;
import com.velbetor.youshi.lib.root.struct_v3.UserIdList;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.velbetor.youshi.lib.root.struct_v3.UserInfoHolder;
import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.zenolib.util.CompressUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RootApi {
	/**
	 * The request object doubles as the response holder: read overwrites its fields from the reply
	 * buffer, which sendRequest positions at offset 0. Callers cast the result back to the type
	 * they passed in, so the body's read layout must match what the server returns for this type
	 * code.
	 */
	private static MessageBody exchange(MessageBody body, RootTypeV3 type) throws IOException {
        RootRequestHeader header = new RootRequestHeader(type);

        ByteBuffer result = sendRequest(header, body);

        body.read(result);
        return body;
    }

    /**
     * Sends the type string, for example ServerEntry.ServerType.CMCU.value, and returns the
     * servers field filled from the reply.
     */
    public static ArrayList<ServerEntry> getServerByType(String type) throws IOException {
        ServerList list = new ServerList(type);

        list = (ServerList)exchange(list, RootTypeV3.GetServerByType);
        return list.servers;
    }

    public static GetServerById getServerById(int id) throws IOException {
        GetServerById serverById = new GetServerById(id);

        serverById = (GetServerById)exchange(serverById, RootTypeV3.GetServerById);
        return serverById;
    }

    /**
     * Only the embedded UserInfo is returned; the echoed account and password are read into the
     * discarded AuthUser.
     */
    public static UserInfo authUser(String ssoName, String password) throws IOException {
        AuthUser authMessage = new AuthUser(ssoName, password);

        authMessage = (AuthUser)exchange(authMessage, RootTypeV3.AuthUser);
        return authMessage.userInfo;
    }

    public static UserInfo findUser(String name) throws IOException {
        FindUser findUser = new FindUser(name);

        findUser = (FindUser)exchange(findUser, RootTypeV3.FindUser);
        return findUser.userInfo;
    }

    public static UserInfo getUser(int userId) throws IOException {
        UserInfoHolder info = new UserInfoHolder(userId);

        info = (UserInfoHolder)exchange(info, RootTypeV3.GetUser);
        return info.userInfo;
    }

    public static GetGroupByUser getGroupByUser(int userId) throws IOException {
        GetGroupByUser getGroupByUser = new GetGroupByUser(userId);
        return (GetGroupByUser)exchange(getGroupByUser, RootTypeV3.GetGroupByUser);
    }

    public static SparseArray<FriendInfo> getFriends(int userId) throws IOException {
        GetFriends getFriends = new GetFriends(userId);
        return ((GetFriends)exchange(getFriends, RootTypeV3.GetFriends)).friends;
    }

    public static GetGroup getGroup(int groupId) throws IOException {
        GetGroup group = new GetGroup(groupId);
        return (GetGroup)exchange(group, RootTypeV3.GetGroup);
    }

    public static GetMeeting getMeeting(int meetingId) throws IOException {
        GetMeeting meeting = new GetMeeting(meetingId);
        return (GetMeeting) exchange(meeting, RootTypeV3.GetMeeting);
    }

    /**
     * Makes two requests: first a CMCU server lookup, then the meeting creation. settings starts
     * as a server_id of 0 and, when the lookup returns at least one entry, is replaced by the
     * first entry's id, e.g. serverId 12 gives <R><Entry server_id="12" /></R>. An IOException
     * from the lookup aborts before the meeting is sent.
     */
    public static NewMeeting newMeeting(String name, String no, NewMeeting.MeetType type, String masters, String members, String denied, int maxMic, int maxMember) throws IOException {
        ArrayList<ServerEntry> entries = getServerByType(ServerEntry.ServerType.CMCU.value);
        String serverList = "<R><Entry server_id=\"0\" /></R>";
        NewMeeting newMeeting = new NewMeeting(name, no, type, masters, members, denied, maxMic, maxMember, serverList);
        if (entries != null && entries.size() > 0) {
            ServerEntry entry = entries.get(0);
            newMeeting.settings = String.format("<R><Entry server_id=\"%d\" /></R>", entry.serverId);

        }
        return (NewMeeting) exchange(newMeeting, RootTypeV3.NewMeeting);
    }

    public static ControlHeader removeFriend(int ownerId, int friendId) throws IOException {
		ControlHeader controlHeader = new ControlHeader(ownerId, friendId);
		return (ControlHeader) exchange(controlHeader, RootTypeV3.RemoveFriend);
	}
	
	/**
	 * The flag in the FriendProfile is fixed at 1, and the profile is wrapped with the owner id in
	 * a PayloadRecord.
	 */
	public static PayloadRecord updateFriend(int ownerId, int targetId, String newName, String newCatName) throws IOException {
		FriendProfile profile = new FriendProfile(targetId, newName, 1, newCatName);
		PayloadRecord record = new PayloadRecord(ownerId, profile);
		return (PayloadRecord) exchange(record, RootTypeV3.UpdateFriend);
	}
	
	public static TimedGroup updateGroup(GroupHeader header) throws IOException {
		TimedGroup timedGroup = new TimedGroup(header);
		return (TimedGroup) exchange(timedGroup, RootTypeV3.UpdateGroup);
	}

    public static GroupRecord newGroup(int userId, GroupHeader header) throws IOException {
        GroupRecord newGroup = new GroupRecord(userId, header);
        return (GroupRecord) exchange(newGroup, RootTypeV3.NewGroup);
    }
	
	public static PeerRecord updateGroupMember(int ownerId, Peer peer) throws IOException {
		PeerRecord peerRecord = new PeerRecord(ownerId, peer);
		return (PeerRecord) exchange(peerRecord, RootTypeV3.UpdateGroupMember);
	}
	
	public static UserIdList removeGroupMembers(int targetId, List<Integer> users) throws IOException {
		UserIdList ids = new UserIdList(targetId, users);
		return (UserIdList) exchange(ids, RootTypeV3.RemoveGroupMembers);
	}

    public static AddGroupMembers addGroupMembers(int groupId, List<Peer> peers) throws IOException {
        AddGroupMembers addGroupMembers = new AddGroupMembers(groupId, peers);
        return (AddGroupMembers) exchange(addGroupMembers, RootTypeV3.AddGroupMembers);
    }

    /**
     * Frames one request and blocks for one reply on a fresh connection. A null body is sent as
     * zero bytes, so the frame is then just the header.
     */
    private static ByteBuffer sendRequest(RootRequestHeader requestHeader, MessageBody bodyBuffer) throws IOException {
        byte[] body;
        if (bodyBuffer == null) {
            body = new byte[0];
        } else {
            body = bodyBuffer.toBytes();
        }

        // The socket is created before the try so the finally block closes it on every path,
        // including connect timeouts and short reads.
        Socket socket = new Socket();
        try {
        byte[] header = new byte[8];

        // The connect timeout is 9000 ms; no read timeout is set, so the reads below block until
        // the server replies or closes.
        socket.connect(new InetSocketAddress("rootserver.example", 8000), 9000);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        if (!socket.isConnected()) {
            throw new IOException();
        }

        // size counts header plus body, e.g. an 8-byte header and a 100-byte body give 108; the
        // short cast wraps once the total passes 32767. The checksum covers only the body bytes.
        requestHeader.size = (short)(requestHeader.getHeaderSize() + body.length);
        requestHeader.crc = TcpConnection.computeChecksum(body);

        byte[] headerBytes = requestHeader.toBytes();

        out.write(headerBytes, 0, headerBytes.length);
        out.write(body, 0, body.length);
        out.flush();

        LittleEndianDataInputStream inputStream = new LittleEndianDataInputStream(socket.getInputStream());

        // The reply header is a fixed 8 bytes, the same length getHeaderSize returns; readFully
        // throws if the stream ends first.
        inputStream.readFully(header, 0, header.length);
        RootRequestHeader respondHeader = new RootRequestHeader();

        respondHeader.parse(header);
        // respondHeader.size includes the header, so any value under 8, including negative ones
        // from the short field, cannot describe a body and is rejected.
        if (respondHeader.size < header.length) {
            socket.close();
            throw new IOException("Invalid response size: " + respondHeader.size);
        }
        // Body length is size minus the 8 header bytes, e.g. size 58 leaves 50 body bytes; size
        // exactly 8 gives an empty body.
        byte[] bodyRespond = new byte[respondHeader.size - 8];
        inputStream.readFully(bodyRespond, 0, bodyRespond.length);

        // When compressFlag is 1 the first 4 body bytes are dropped and the rest goes to
        // CompressUtils.decompress; any other flag value keeps the body as read.
        if (respondHeader.compressFlag == 1) {
            byte[] newBody = Arrays.copyOfRange(bodyRespond, 4, bodyRespond.length);
            bodyRespond = CompressUtils.decompress(newBody);
        }
        // Body fields are decoded little-endian; clear resets position to 0 and limit to capacity,
        // so the body's read starts at the first byte.
        ByteBuffer buffer = ByteBuffer.wrap(bodyRespond);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.clear();

        out.close();
        inputStream.close();
        socket.close();
        return buffer;
        } finally {
            socket.close();
        }
    }
}
