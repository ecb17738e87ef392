/*
 * Stand-in for the app's media server (type "TAUD3", which the meeting server lists; AudioService): TCP on loopback.
 * Each frame is a 12-byte TagHead (u8 12, u8 0, u16 sequence, i32 data length, u8 type 1, u8 0, u16 checksum of
 * bytes 0-9), an 18-byte MediaHeader (u16 payload type, u16 size = 18 + body, u8 compress, u8 revision, u16 body
 * checksum, u16 serial, int srcId, int dstId = the meeting) and the body, little-endian.
 * Sign-up (0x20, no body) enters user srcId into the meeting's audio, sign-off (0x21) leaves it; audio (0x01:
 * {u16 length, bytes}[n], the engine's packets in one batch) from a signed-up user goes to the others signed up in
 * that meeting as sent.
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

public class MediaServer {

    public static final int PORT = 8060, SERVER_ID = 6;
    static final int AUDIO = 0x01, SIGN_UP = 0x20, SIGN_OFF = 0x21;

    /** One connection; signed up as userId in meetId. */
    static class Session {
        final Socket socket;
        int userId, meetId;
        private short sequence = 1;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(short serial, int srcId, byte[] body) {
            byte[] ext = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putShort(serial).putInt(srcId)
                    .putInt(meetId).array();
            byte[] frame = MessageServer.frame(sequence, AUDIO, ext, body);
            sequence = (short) (sequence == 31999 ? 1 : sequence + 1);
            MessageServer.write(socket, frame);
        }
    }

    private final ServerSocket serverSocket;
    private final List<Session> signedUp = new ArrayList<>();

    public MediaServer(int port) throws IOException {
        serverSocket = RootServer.listen(port, "media-stand-in", "media-stand-in-session", this::serve);
    }

    public void close() throws IOException {
        reset();
        serverSocket.close();
    }

    public synchronized void reset() {
        for (Session session : signedUp) {
            MessageServer.close(session.socket);
        }
        signedUp.clear();
    }

    /** The users signed up for the meeting's audio. */
    public synchronized List<Integer> signedUp(int meetId) {
        List<Integer> ids = new ArrayList<>();
        for (Session session : signedUp) {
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
                byte[] body = new byte[size - 18];
                System.arraycopy(data, 18, body, 0, body.length);
                handle(session, type, header.getShort(8), header.getInt(10), header.getInt(14), body);
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent what it should not
        }
        synchronized (this) {
            signedUp.remove(session);
        }
        MessageServer.close(socket);
    }

    private synchronized void handle(Session session, int type, short serial, int srcId, int meetId, byte[] body) {
        if (type == SIGN_UP) {
            signedUp.remove(session);
            session.userId = srcId;
            session.meetId = meetId;
            signedUp.add(session);
        } else if (type == SIGN_OFF) {
            signedUp.remove(session);
        } else if (type == AUDIO && signedUp.contains(session)) {
            for (Session other : signedUp) {
                if (other != session && other.meetId == session.meetId) {
                    other.send(serial, session.userId, body);
                }
            }
        }
    }
}
