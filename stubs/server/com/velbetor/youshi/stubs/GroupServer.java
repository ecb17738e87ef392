/*
 * Stand-in for the app's group server (GroupService / GroupManager) and the root server's group operations
 * (NewGroup, AddGroupMembers, RemoveGroupMembers, UpdateGroup, UpdateGroupMember, GetGroup, GetGroupByUser, and
 * GetServerById for this server). The groups live in the store (StubStore.groups), shared by both.
 * Group server: TCP on loopback; each frame is a 12-byte TagHead (u8 12, u8 0, u16 sequence, i32 data length, u8 type
 * 1, u8 0, u16 checksum of bytes 0-9), a 16-byte GroupHeader (u16 type, u16 size = 16 + body, u8 compress, u8
 * revision, u16 body checksum, u32 fromEpId, u32 roomId) and the body, little-endian; epId = 0x20000000 | userId.
 * login (8225, no body) names the connection's user; online (8205: OnlineInfo, long version) enters a room the user
 * belongs to and gets roomInfo (8207: int n, GroupUser{int id, str name, int role, int flag}[n]) and onlineAck (8208:
 * int message count); getMessage (8219: int fromMessageId, int count) gets getMessageAck (8220: int n,
 * GroupChatMessage[n]); sendMessage (8218: GroupChatMessage{int fromId, int messageId, int type, str guid, long time,
 * str message, str extend}) is numbered, kept and relayed to the room; addMember (8215: int n, GroupUser[n]) and
 * removeMember (8216: int n, int ids[n]) change the members and are relayed to the room.
 */
package com.velbetor.youshi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GroupServer {

    public static final int PORT = 8020, SERVER_ID = 4;
    static final int GET_GROUP = 0x1E26, NEW_GROUP = 0x1E2A, UPDATE_GROUP = 0x1E2B, ADD_GROUP_MEMBERS = 0x1E2C,
            UPDATE_GROUP_MEMBER = 0x1E2D, REMOVE_GROUP_MEMBERS = 0x1E2E;
    static final int ONLINE = 8205, ROOM_INFO = 8207, ONLINE_ACK = 8208, ADD_MEMBER = 8215, REMOVE_MEMBER = 8216,
            SEND_MESSAGE = 8218, GET_MESSAGE = 8219, GET_MESSAGE_ACK = 8220, LOGIN = 8225;

    public static class Member {
        public String name;
        public int role, flag;

        public Member(String name, int role) {
            this.name = name;
            this.role = role;
        }
    }

    public static class Group {
        public final int id;
        public String name, description = "";
        public int creator;
        public long version = 1;
        /** Members by user id, in the order they joined. */
        public final Map<Integer, Member> members = new LinkedHashMap<>();
        /** The group's messages; the message id is the position + 1. */
        public final List<byte[]> messages = new ArrayList<>();

        Group(int id, String name, int creator) {
            this.id = id;
            this.name = name;
            this.creator = creator;
        }
    }

    /** The groups kept in the store. */
    public static class Data {
        public final Map<Integer, Group> groups = new ConcurrentHashMap<>();
        private int nextId = 501;

        public synchronized Group addGroup(String name, StubStore.User creator) {
            Group group = new Group(nextId++, name, creator.id);
            group.members.put(creator.id, new Member(creator.fullName, 1));
            groups.put(group.id, group);
            return group;
        }
    }

    /** One connection of a user. */
    class Session {
        final Socket socket;
        int userId;
        final Set<Integer> rooms = new HashSet<>();
        private short sequence = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, long fromEpId, int roomId, byte[] body) {
            byte[] frame = MessageServer.frame(sequence, type, fromEpId, roomId, body);
            sequence = (short) (sequence == 31999 ? 1 : sequence + 1);
            MessageServer.write(socket, frame);
        }
    }

    private final Stubs stubs;
    private final ServerSocket serverSocket;
    private final List<Session> sessions = new ArrayList<>();

    public GroupServer(Stubs stubs, int port) throws IOException {
        this.stubs = stubs;
        serverSocket = RootServer.listen(port, "group-stand-in", "group-stand-in-session", this::serve);
        register(stubs.root);
    }

    /** Closes every connection (the store was emptied). */
    public void close() throws IOException {
        reset();
        serverSocket.close();
    }

    public synchronized void reset() {
        for (Session session : sessions) {
            MessageServer.close(session.socket);
        }
        sessions.clear();
    }

    /** Whether a connection of the user has logged in and, unless roomId is 0, is online in that group. */
    public synchronized boolean online(int userId, int roomId) {
        for (Session session : sessions) {
            if (session.userId == userId && (roomId == 0 || session.rooms.contains(roomId))) {
                return true;
            }
        }
        return false;
    }

    private void serve(Socket socket) {
        Session session = new Session(socket);
        synchronized (this) {
            sessions.add(session);
        }
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] data = MessageServer.readFrame(in);
                ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int type = header.getShort() & 0xFFFF;
                int size = header.getShort() & 0xFFFF;
                long fromEpId = header.getInt(8) & 0xFFFFFFFFL;
                int roomId = header.getInt(12);
                handle(session, type, fromEpId, roomId,
                        ByteBuffer.wrap(data, 16, size - 16).slice().order(ByteOrder.LITTLE_ENDIAN));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what it should not
        }
        synchronized (this) {
            sessions.remove(session);
        }
        MessageServer.close(socket);
    }

    private synchronized void handle(Session session, int type, long fromEpId, int roomId, ByteBuffer body) {
        if (type == LOGIN) {
            session.userId = (int) (fromEpId & 0xFFFFFFF);
            return;
        }
        Group group = stubs.store.groups.groups.get(roomId);
        // A member who has just left through the root server may still say so in a room it is in.
        if (session.userId == 0 || group == null
                || !group.members.containsKey(session.userId) && !session.rooms.contains(roomId)) {
            return;
        }
        switch (type) {
            case ONLINE: {
                session.rooms.add(roomId);
                RootServer.Out users = new RootServer.Out().i32(group.members.size());
                for (Map.Entry<Integer, Member> member : group.members.entrySet()) {
                    users.i32(member.getKey()).str(member.getValue().name).i32(member.getValue().role)
                            .i32(member.getValue().flag);
                }
                session.send(ROOM_INFO, 0, roomId, users.toBytes());
                session.send(ONLINE_ACK, 0, roomId, new RootServer.Out().i32(group.messages.size()).toBytes());
                break;
            }
            case GET_MESSAGE: {
                int from = Math.max(0, body.getInt()), count = body.getInt();
                int to = Math.min(group.messages.size(), from + count);
                RootServer.Out out = new RootServer.Out().i32(Math.max(0, to - from));
                for (int i = from; i < to; i++) {
                    out.bytes(ByteBuffer.wrap(group.messages.get(i)));
                }
                session.send(GET_MESSAGE_ACK, 0, roomId, out.toBytes());
                break;
            }
            case SEND_MESSAGE: {
                byte[] message = new byte[body.remaining()];
                body.get(message);
                ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN).putInt(4, group.messages.size() + 1);
                group.messages.add(message);
                relay(group, SEND_MESSAGE, fromEpId, message);
                break;
            }
            case ADD_MEMBER: {
                byte[] bytes = new byte[body.remaining()];
                body.duplicate().get(bytes);
                for (int i = body.getInt(); i > 0; i--) {
                    int id = body.getInt();
                    Member member = new Member(RootServer.str(body), body.getInt());
                    member.flag = body.getInt();
                    group.members.put(id, member);
                }
                group.version++;
                relay(group, ADD_MEMBER, fromEpId, bytes);
                break;
            }
            case REMOVE_MEMBER: {
                byte[] bytes = new byte[body.remaining()];
                body.duplicate().get(bytes);
                relay(group, REMOVE_MEMBER, fromEpId, bytes);
                for (int i = body.getInt(); i > 0; i--) {
                    int id = body.getInt();
                    group.members.remove(id);
                    for (Session other : sessions) {
                        if (other.userId == id) {
                            other.rooms.remove(roomId);
                        }
                    }
                }
                group.version++;
                break;
            }
            default:
                // updateMessageCount and the rest need no answer
        }
    }

    /** Sends the frame to every connection in the group's room. */
    private void relay(Group group, int type, long fromEpId, byte[] body) {
        for (Session other : new ArrayList<>(sessions)) {
            if (other.rooms.contains(group.id)) {
                other.send(type, fromEpId, group.id, body);
            }
        }
    }

    static void groupInfo(RootServer.Out out, Group group) {
        if (group == null) {
            out.i32(0).str("").i16(0).str("").i32(0).i32(0).i32(0).i32(0).i64(0);
        } else {
            out.i32(group.id).str(group.name).i16(0).str(group.description).i32(0).i32(100).i32(group.creator)
                    .i32(SERVER_ID).i64(group.version);
        }
    }

    /** The request without its trailing long result, to be sent back; in stays after the group id. */
    private static ByteBuffer request(ByteBuffer in) {
        ByteBuffer copy = in.duplicate();
        copy.position(0).limit(copy.limit() - 8);
        return copy;
    }

    /** The root server's group operations, answered from the store's groups. */
    private void register(RootServer root) {
        root.serverById(SERVER_ID, "groups", "GROUP3", PORT);
        root.ops.put(RootServer.GET_GROUP_BY_USER, (store, in, out) -> {
            int userId = in.getInt();
            List<Group> mine = new ArrayList<>();
            for (Group group : store.groups.groups.values()) {
                if (group.members.containsKey(userId)) {
                    mine.add(group);
                }
            }
            out.i32(userId).i32(mine.size());
            for (Group group : mine) {
                groupInfo(out, group);
            }
        });
        root.ops.put(GET_GROUP, (store, in, out) -> {
            int id = in.getInt();
            groupInfo(out.i32(id), store.groups.groups.get(id));
        });
        root.ops.put(NEW_GROUP, (store, in, out) -> {
            int userId = in.getInt();
            in.getInt();
            String name = RootServer.str(in);
            short type = in.getShort();
            String description = RootServer.str(in);
            int flag = in.getInt();
            StubStore.User user = store.user(userId);
            Group group = user == null ? null : store.groups.addGroup(name, user);
            if (group != null) {
                group.description = description;
            }
            int id = group == null ? 0 : group.id;
            out.i32(userId).i32(id).str(name).i16(type).str(description).i32(flag).i32(id);
        });
        root.ops.put(ADD_GROUP_MEMBERS, (store, in, out) -> {
            Group group = store.groups.groups.get(in.getInt());
            out.bytes(request(in));
            for (int i = in.getInt(); i > 0; i--) {
                int id = in.getInt();
                Member member = new Member(RootServer.str(in), in.getInt());
                member.flag = in.getInt();
                if (group != null && store.user(id) != null) {
                    group.members.put(id, member);
                }
            }
            out.i64(group == null ? 0 : ++group.version);
        });
        root.ops.put(REMOVE_GROUP_MEMBERS, (store, in, out) -> {
            Group group = store.groups.groups.get(in.getInt());
            out.bytes(request(in));
            for (int i = in.getInt(); i > 0; i--) {
                int id = in.getInt();
                if (group != null) {
                    group.members.remove(id);
                }
            }
            out.i64(group == null ? 0 : ++group.version);
        });
        root.ops.put(UPDATE_GROUP, (store, in, out) -> {
            int id = in.getInt();
            String name = RootServer.str(in);
            short type = in.getShort();
            String description = RootServer.str(in);
            int flag = in.getInt();
            Group group = store.groups.groups.get(id);
            if (group != null) {
                group.name = name;
                group.description = description;
                group.version++;
            }
            out.i32(id).str(name).i16(type).str(description).i32(flag).i64(group == null ? 0 : 1);
        });
        root.ops.put(UPDATE_GROUP_MEMBER, (store, in, out) -> {
            Group group = store.groups.groups.get(in.getInt());
            int id = in.getInt();
            String name = RootServer.str(in);
            int type = in.getInt(), flag = in.getInt();
            Member member = group == null ? null : group.members.get(id);
            if (member != null) {
                member.name = name;
                member.flag = flag;
                group.version++;
            }
            out.i32(group == null ? 0 : group.id).i32(id).str(name).i32(type).i32(flag)
                    .i64(member == null ? 0 : group.version);
        });
    }
}
