/*
 * Stand-in for the app's message server (root server type "MSGR3", MessageService): TCP on loopback. Each frame is a
 * 12-byte TagHead (u8 12, u8 0, u16 sequence, i32 data length, u8 type 1, u8 0, u16 checksum of bytes 0-9), a 16-byte
 * MessageHeader (u16 type, u16 size = 16 + body, u8 compress, u8 revision, u16 body checksum, u32 fromEpId,
 * u32 toUserId) and the body, all little-endian; epId = 0x20000000 | userId.
 * Online (7102: str name, u16 status, int flags, long stamp, int n, int ids[n]) logs a user in: it gets Online_Notify
 * (7103) with its friends' online endpoints, then Offline_Notify (7113) with the unread chat counts per sender and the
 * pending notices; its online friends get Online_Notify with its endpoint, and Offline (7104) when it leaves. A
 * second log-in of the same endpoint gets the first one an Offline of its own endpoint. Send_Message (7111: byte
 * isNotify, ChatMessage) is relayed to the receiver when online and kept until acknowledged: chat messages are
 * counted per sender (Update_MessageCount 7114 clears the count, Get_Message 7112 returns the newest ones), notices
 * are kept until Update_NotifyCount (7115: int fromId, str guid). After Offline_Notify a logged-in client gets
 * Upload_Friends (7117, no body), asking for its friend list; Friend_Data (7118) replaces the friend id list.
 */
package com.velbetor.youshi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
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

public class MessageServer {

    public static final int PORT = 8010, SERVER_ID = 3;
    static final int ONLINE = 7102, ONLINE_NOTIFY = 7103, OFFLINE = 7104, SEND_MESSAGE = 7111, GET_MESSAGE = 7112,
            OFFLINE_NOTIFY = 7113, UPDATE_MESSAGE_COUNT = 7114, UPDATE_NOTIFY_COUNT = 7115, UPLOAD_FRIENDS = 7117,
            FRIEND_DATA = 7118;
    /** ChatMessage type ordinal of a chat message. */
    static final int CHAT = 3;

    /** A stored chat message: the ChatMessage bytes as sent, with the fields the server routes on. */
    static class Message {
        int fromId, toId, type;
        String guid;
        byte[] bytes;
        boolean notify, pending;
    }

    /** One logged-in endpoint. */
    class Session {
        final Socket socket;
        long epId;
        int userId;
        int status;
        final Set<Integer> friendIds = new HashSet<>();
        private short sequence = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, long fromEpId, byte[] body) {
            byte[] frame = MessageServer.frame(sequence, type, fromEpId, userId, body);
            sequence = (short) (sequence == 31999 ? 1 : sequence + 1);
            write(socket, frame);
        }
    }

    private final Stubs stubs;
    private final ServerSocket serverSocket;
    /** The logged-in endpoints by user id. */
    private final Map<Integer, Session> online = new LinkedHashMap<>();
    /** Every relayed message, oldest first; unread counts and pending notices refer to them. */
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, Map<Integer, Integer>> unread = new LinkedHashMap<>();

    public MessageServer(Stubs stubs, int port) throws IOException {
        this.stubs = stubs;
        serverSocket = RootServer.listen(port, "message-stand-in", "message-stand-in-session", this::serve);
        register(stubs.root);
        MessageMethods.register(stubs);
    }

    /** Root GetServerByType("MSGR3") and GetServerById(SERVER_ID) name this server; other types go on. */
    private void register(RootServer root) {
        root.serverByType(SERVER_ID, "messages", "MSGR3", PORT);
        root.serverById(SERVER_ID, "messages", "MSGR3", PORT);
    }

    public void close() throws IOException {
        reset();
        serverSocket.close();
    }

    /** Logs everyone out and forgets the messages (the store was emptied). */
    public synchronized void reset() {
        for (Session session : online.values()) {
            close(session.socket);
        }
        online.clear();
        messages.clear();
        unread.clear();
    }

    private void serve(Socket socket) {
        Session session = new Session(socket);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] data = readFrame(in);
                ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int type = header.getShort() & 0xFFFF;
                int size = header.getShort() & 0xFFFF;
                long fromEpId = header.getInt(8) & 0xFFFFFFFFL;
                ByteBuffer body = ByteBuffer.wrap(data, 16, size - 16).slice().order(ByteOrder.LITTLE_ENDIAN);
                handle(session, type, fromEpId, body);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what it should not
        }
        leave(session);
        close(socket);
    }

    private synchronized void handle(Session session, int type, long fromEpId, ByteBuffer body) {
        if (type == ONLINE) {
            login(session, fromEpId, body);
            return;
        }
        if (online.get(session.userId) != session) {
            return; // not logged in
        }
        switch (type) {
            case SEND_MESSAGE: {
                Message message = new Message();
                message.notify = body.get() != 0;
                message.bytes = new byte[body.remaining()];
                body.duplicate().get(message.bytes);
                message.fromId = body.getInt();
                message.toId = body.getInt();
                message.type = body.getInt();
                message.pending = message.notify;
                message.guid = RootServer.str(body);
                if (message.fromId != session.userId || stubs.store.user(message.toId) == null) {
                    return;
                }
                body.getLong();
                if (message.type == 2 && RootServer.str(body).contains("type=\"request\"")) {
                    stubs.store.friendRequests.add(message.fromId + ">" + message.toId); // accepted by UpdateFriend
                }
                messages.add(message);
                if (!message.notify) {
                    Map<Integer, Integer> counts = unread.computeIfAbsent(message.toId, k -> new LinkedHashMap<>());
                    counts.merge(message.fromId, 1, Integer::sum);
                }
                Session receiver = online.get(message.toId);
                if (receiver != null) {
                    byte[] relay = new byte[1 + message.bytes.length];
                    relay[0] = (byte) (message.notify ? 1 : 0);
                    System.arraycopy(message.bytes, 0, relay, 1, message.bytes.length);
                    receiver.send(SEND_MESSAGE, session.epId, relay);
                }
                break;
            }
            case UPDATE_MESSAGE_COUNT: {
                Map<Integer, Integer> counts = unread.get(session.userId);
                if (counts != null) {
                    counts.remove(body.getInt());
                }
                break;
            }
            case UPDATE_NOTIFY_COUNT: {
                int fromId = body.getInt();
                String guid = RootServer.str(body);
                for (Message message : messages) {
                    if (message.pending && message.toId == session.userId && message.fromId == fromId
                            && message.guid.equals(guid)) {
                        message.pending = false; // delivered
                    }
                }
                break;
            }
            case GET_MESSAGE: {
                int userId = body.getInt();
                int count = body.getInt();
                List<Message> found = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0 && found.size() < count; i--) {
                    Message m = messages.get(i);
                    if (m.type == CHAT && (m.fromId == userId && m.toId == session.userId
                            || m.fromId == session.userId && m.toId == userId)) {
                        found.add(0, m);
                    }
                }
                RootServer.Out out = new RootServer.Out().i32(userId).i32(count).i32(found.size());
                for (Message m : found) {
                    out.bytes(ByteBuffer.wrap(m.bytes));
                }
                session.send(GET_MESSAGE, SERVER_ID, out.toBytes());
                break;
            }
            case FRIEND_DATA: {
                body.getLong();
                session.friendIds.clear();
                for (int i = body.getInt(); i > 0; i--) {
                    session.friendIds.add(body.getInt());
                }
                break;
            }
            default:
                break;
        }
    }

    private void login(Session session, long epId, ByteBuffer body) {
        int userId = (int) (epId & 0xFFFFFFF);
        String name = RootServer.str(body);
        StubStore.User user = stubs.store.user(userId);
        if (user == null || stubs.store.find(name) != user) {
            return; // unknown user: the frames of this connection are ignored
        }
        session.epId = epId;
        session.userId = userId;
        session.status = body.getShort();
        body.getInt();
        body.getLong();
        for (int i = body.getInt(); i > 0; i--) {
            session.friendIds.add(body.getInt());
        }
        Session previous = online.put(userId, session);
        if (previous != null && previous != session) {
            previous.send(OFFLINE, previous.epId, new byte[0]);
            close(previous.socket);
        }
        List<Session> friends = new ArrayList<>();
        for (Session other : online.values()) {
            if (other != session && friends(session, other)) {
                friends.add(other);
            }
        }
        RootServer.Out present = new RootServer.Out().i32(friends.size());
        for (Session friend : friends) {
            present.i32((int) friend.epId).i16(friend.status);
        }
        session.send(ONLINE_NOTIFY, SERVER_ID, present.toBytes());
        byte[] me = new RootServer.Out().i32(1).i32((int) epId).i16(session.status).toBytes();
        for (Session friend : friends) {
            friend.send(ONLINE_NOTIFY, SERVER_ID, me);
        }
        Map<Integer, Integer> counts = unread.getOrDefault(userId, new LinkedHashMap<>());
        RootServer.Out offline = new RootServer.Out().i32(counts.size());
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            offline.i32(count.getKey()).i32(count.getValue());
        }
        List<Message> notices = new ArrayList<>();
        for (Message message : messages) {
            if (message.pending && message.toId == userId) {
                notices.add(message);
            }
        }
        offline.i32(notices.size());
        for (Message notice : notices) {
            offline.bytes(ByteBuffer.wrap(notice.bytes));
        }
        session.send(OFFLINE_NOTIFY, SERVER_ID, offline.toBytes());
        session.send(UPLOAD_FRIENDS, SERVER_ID, new byte[0]);
    }

    private synchronized void leave(Session session) {
        if (online.get(session.userId) != session) {
            return;
        }
        online.remove(session.userId);
        for (Session other : online.values()) {
            if (friends(session, other)) {
                other.send(OFFLINE, session.epId, new byte[0]);
            }
        }
    }

    /** Friends on either side: the root store's friend lists or the ids the clients sent. */
    private boolean friends(Session a, Session b) {
        StubStore.User userA = stubs.store.user(a.userId), userB = stubs.store.user(b.userId);
        return a.friendIds.contains(b.userId) || b.friendIds.contains(a.userId)
                || userA != null && userA.friends.containsKey(b.userId)
                || userB != null && userB.friends.containsKey(a.userId);
    }

    /** A frame: TagHead (sequence, data length, type 1, checksum), 16-byte header (type, size, crc, from, to), body. */
    static byte[] frame(short sequence, int type, long fromEpId, int to, byte[] body) {
        byte[] ext = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt((int) fromEpId).putInt(to).array();
        return frame(sequence, type, ext, body);
    }

    /** A frame: TagHead (sequence, data length, type 1, checksum), header (type, size, crc, extension), body. */
    static byte[] frame(short sequence, int type, byte[] extension, byte[] body) {
        int size = 8 + extension.length + body.length;
        ByteBuffer frame = ByteBuffer.allocate(12 + size).order(ByteOrder.LITTLE_ENDIAN);
        frame.put((byte) 12).put((byte) 0).putShort(sequence).putInt(size).put((byte) 1).put((byte) 0);
        byte[] head = new byte[10];
        System.arraycopy(frame.array(), 0, head, 0, 10);
        frame.putShort((short) RootServer.checksum(head));
        frame.putShort((short) type).putShort((short) size).put((byte) 0).put((byte) 0)
                .putShort((short) (body.length == 0 ? 0 : RootServer.checksum(body))).put(extension).put(body);
        return frame.array();
    }

    /** The data after the next TagHead of type 1 (header and body); frames of other types are skipped. */
    static byte[] readFrame(DataInputStream in) throws IOException {
        byte[] tag = new byte[12];
        while (true) {
            in.readFully(tag);
            byte[] data = new byte[ByteBuffer.wrap(tag).order(ByteOrder.LITTLE_ENDIAN).getInt(4)];
            in.readFully(data);
            if (tag[8] == 1) {
                return data;
            }
        }
    }

    /** Writes the frame; a connection that fails to take it is closed. */
    static void write(Socket socket, byte[] frame) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            close(socket);
        }
    }

    static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
