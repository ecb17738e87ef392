/*
 * Stand-in for the app's meeting server (root server type "CMCU3", MmcuService) and the root server's meeting
 * operations: NewMeeting (7451: str title, meetNo; short meetType; str masters, members, denied; int maxMic,
 * maxMember; str settings; int flags) keeps a new meeting and answers the request with flags = the new meeting's id;
 * GetMeeting (7452: int meetId, int result, str meetNo, meetName, short meetType, str masters, members, denied,
 * int maxMic, maxMember, str settings) answers a kept meeting (result 1) or an empty one (result 0);
 * GetServerByType("CMCU3") and GetServerById name this server.
 * Meeting server: TCP on loopback; each frame is a 12-byte TagHead (u8 12, u8 0, u16 sequence, i32 data length, u8
 * type 1, u8 0, u16 checksum of bytes 0-9), a 20-byte MmcuHeader (u16 type, u16 size = 20 + body, u8 compress, u8
 * revision, u16 body checksum, int meetId, int srcId, int dstId) and the body, little-endian.
 * Join (7202: MeetMember) into a kept meeting gets the media server list (7244: int n, {int serverId, str serverType,
 * short serviceType, str serviceAddr}[n]) and the join ack (7203: int chairMan, int micCount, int meetMode, int n,
 * MeetMember[n]); the other members get the newcomer's 7202. SetChairman (7207), TryForMic (7205), GiveupMic
 * (7206: int userId) and SetMeetMode (7209: int mode) change the meeting and send everyone MeetChanged (7210: int
 * chairMan, int micCount, int meetMode, int n, int micList[n]). Binary data (7227) goes to the other members as sent.
 * Leave (7204, or a closed connection) tells the other members (7204, srcId = the one who left).
 */
package com.velbetor.youshi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MeetingServer {

    public static final int PORT = 8050, SERVER_ID = 5;
    static final int NEW_MEETING = 0x1D1B, GET_MEETING = 0x1D1C;
    static final int JOIN = 7202, JOIN_ACK = 7203, LEAVE = 7204, TRY_FOR_MIC = 7205, GIVE_UP_MIC = 7206,
            SET_CHAIRMAN = 7207, SET_MEET_MODE = 7209, MEET_CHANGED = 7210, BINARY_DATA = 7227, MEDIA_SERVERS = 7244;

    /** A meeting kept by the root server. */
    public static class Meeting {
        public final int id;
        public String title, meetNo, masters, members, denied, settings;
        public int type, maxMic, maxMember;
        public int chairMan, mode;
        public final List<Integer> micList = new ArrayList<>();

        Meeting(int id) {
            this.id = id;
        }
    }

    /** The meetings kept in the store. */
    public static class Data {
        public final Map<Integer, Meeting> meetings = new ConcurrentHashMap<>();
        private int nextId = 801;

        synchronized Meeting add() {
            Meeting meeting = new Meeting(nextId++);
            meetings.put(meeting.id, meeting);
            return meeting;
        }
    }

    /** One connection; a member of meetId once it joined. */
    class Session {
        final Socket socket;
        int userId, meetId;
        byte[] member;
        private short sequence = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int type, int srcId, byte[] body) {
            byte[] ext = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(meetId).putInt(srcId).putInt(0)
                    .array();
            byte[] frame = MessageServer.frame(sequence, type, ext, body);
            sequence = (short) (sequence == 31999 ? 1 : sequence + 1);
            MessageServer.write(socket, frame);
        }
    }

    private final Stubs stubs;
    private final ServerSocket serverSocket;
    private final List<Session> joined = new ArrayList<>();

    public MeetingServer(Stubs stubs, int port) throws IOException {
        this.stubs = stubs;
        serverSocket = RootServer.listen(port, "meeting-stand-in", "meeting-stand-in-session", this::serve);
        register(stubs.root);
    }

    private void register(RootServer root) {
        root.ops.put(NEW_MEETING, (store, in, out) -> {
            Meeting meeting = store.meetings.add();
            meeting.title = RootServer.str(in);
            meeting.meetNo = RootServer.str(in);
            meeting.type = in.getShort();
            meeting.masters = RootServer.str(in);
            meeting.members = RootServer.str(in);
            meeting.denied = RootServer.str(in);
            meeting.maxMic = in.getInt();
            meeting.maxMember = in.getInt();
            meeting.settings = RootServer.str(in);
            out.str(meeting.title).str(meeting.meetNo).i16(meeting.type).str(meeting.masters).str(meeting.members)
                    .str(meeting.denied).i32(meeting.maxMic).i32(meeting.maxMember).str(meeting.settings)
                    .i32(meeting.id);
        });
        root.ops.put(GET_MEETING, (store, in, out) -> {
            int id = in.getInt();
            Meeting m = store.meetings.meetings.get(id);
            if (m == null) {
                out.i32(id).i32(0).str("").str("").i16(0).str("").str("").str("").i32(0).i32(0).str("");
            } else {
                out.i32(id).i32(1).str(m.meetNo).str(m.title).i16(m.type).str(m.masters).str(m.members).str(m.denied)
                        .i32(m.maxMic).i32(m.maxMember).str(m.settings);
            }
        });
        root.serverByType(SERVER_ID, "meetings", "CMCU3", PORT);
        root.serverById(SERVER_ID, "meetings", "CMCU3", PORT);
    }

    public void close() throws IOException {
        reset();
        serverSocket.close();
    }

    /** Closes every connection (the store was emptied). */
    public synchronized void reset() {
        for (Session session : joined) {
            MessageServer.close(session.socket);
        }
        joined.clear();
    }

    /** The ids of the members of the meeting, in the order they joined. */
    public synchronized List<Integer> members(int meetId) {
        List<Integer> ids = new ArrayList<>();
        for (Session session : joined) {
            if (session.meetId == meetId) {
                ids.add(session.userId);
            }
        }
        return ids;
    }

    private void serve(Socket socket) {
        Session session = new Session(socket);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] data = MessageServer.readFrame(in);
                ByteBuffer header = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                int type = header.getShort() & 0xFFFF;
                int size = header.getShort() & 0xFFFF;
                ByteBuffer body = ByteBuffer.wrap(data, 20, size - 20).slice().order(ByteOrder.LITTLE_ENDIAN);
                handle(session, type, header.getInt(8), header.getInt(12), body);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what it should not
        }
        leave(session);
        MessageServer.close(socket);
    }

    private synchronized void handle(Session session, int type, int meetId, int srcId, ByteBuffer body) {
        if (type == JOIN) {
            Meeting meeting = stubs.store.meetings.meetings.get(meetId);
            if (meeting == null) {
                MessageServer.close(session.socket); // no such meeting
                return;
            }
            leave(session);
            session.meetId = meetId;
            session.userId = srcId;
            session.member = bytes(body);
            for (Session other : new ArrayList<>(joined)) {
                if (other.meetId == meetId && other.userId == srcId) {
                    joined.remove(other); // the same user again, on a new connection
                    MessageServer.close(other.socket);
                }
            }
            joined.add(session);
            session.send(MEDIA_SERVERS, 0, new RootServer.Out().i32(1).i32(MediaServer.SERVER_ID).str("TAUD3").i16(0)
                    .str("127.0.0.1:" + MediaServer.PORT).toBytes());
            List<Session> members = room(meetId);
            RootServer.Out ack = new RootServer.Out().i32(meeting.chairMan).i32(meeting.maxMic).i32(meeting.mode)
                    .i32(members.size());
            for (Session member : members) {
                ack.bytes(ByteBuffer.wrap(member.member));
            }
            session.send(JOIN_ACK, 0, ack.toBytes());
            for (Session other : members) {
                if (other != session) {
                    other.send(JOIN, srcId, session.member);
                }
            }
            return;
        }
        if (!joined.contains(session) || srcId != session.userId) {
            return; // not a member
        }
        Meeting meeting = stubs.store.meetings.meetings.get(session.meetId);
        switch (type) {
            case LEAVE:
                leave(session);
                break;
            case BINARY_DATA:
                for (Session other : room(session.meetId)) {
                    if (other != session) {
                        other.send(BINARY_DATA, srcId, bytes(body));
                    }
                }
                break;
            case SET_CHAIRMAN:
                meeting.chairMan = body.getInt();
                changed(meeting);
                break;
            case TRY_FOR_MIC:
            case GIVE_UP_MIC:
                Integer userId = body.getInt();
                meeting.micList.remove(userId);
                if (type == TRY_FOR_MIC) {
                    meeting.micList.add(userId);
                }
                changed(meeting);
                break;
            case SET_MEET_MODE:
                meeting.mode = body.getInt();
                changed(meeting);
                break;
            default:
                break;
        }
    }

    /** Sends everyone in the meeting its state. */
    private void changed(Meeting meeting) {
        RootServer.Out out = new RootServer.Out().i32(meeting.chairMan).i32(meeting.maxMic).i32(meeting.mode)
                .i32(meeting.micList.size());
        for (int id : meeting.micList) {
            out.i32(id);
        }
        for (Session member : room(meeting.id)) {
            member.send(MEET_CHANGED, 0, out.toBytes());
        }
    }

    private List<Session> room(int meetId) {
        List<Session> members = new ArrayList<>();
        for (Session session : joined) {
            if (session.meetId == meetId) {
                members.add(session);
            }
        }
        return members;
    }

    private synchronized void leave(Session session) {
        if (!joined.remove(session)) {
            return;
        }
        for (Session other : room(session.meetId)) {
            other.send(LEAVE, session.userId, new byte[0]);
        }
    }

    private static byte[] bytes(ByteBuffer body) {
        byte[] bytes = new byte[body.remaining()];
        body.duplicate().get(bytes);
        return bytes;
    }
}
