/*
 * Stand-in for the app's root server (rootserver.example:8000, RootApi): TCP, one request and one reply per
 * connection. Request and reply are an 8-byte little-endian header (u16 type, u16 size including the header,
 * u8 compress, u8 revision, u16 body checksum) and a body; the reply's body is the request's structure filled in.
 * An operation that no area registered is refused: the connection closes without a reply.
 * Strings are an int32 count of UTF-16 units and UTF-16LE bytes. Answers come from the StubStore.
 */
package com.velbetor.youshi.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

public class RootServer {

    static final int AUTH_USER = 0x1E18, FIND_USER = 0x1E19, GET_USER = 0x1E1A, GET_FRIENDS = 0x1E1B,
            GET_SERVER_BY_ID = 0x1E21, GET_SERVER_BY_TYPE = 0x1E22, GET_GROUP_BY_USER = 0x1E27;

    /** An operation of the root server: reads the request body, writes the reply body. */
    interface Op {
        void answer(StubStore store, ByteBuffer in, Out out);
    }

    /** Operations added by the areas of the app's jobs, by type code; the switch below holds the account ones. */
    final java.util.Map<Integer, Op> ops = new java.util.HashMap<>();

    private final Stubs stubs;
    private final ServerSocket serverSocket;

    public RootServer(Stubs stubs, int port) throws IOException {
        this.stubs = stubs;
        serverSocket = listen(port, "root-stand-in", "root-stand-in-call", this::serve);
    }

    /**
     * Binds a server socket on loopback and accepts on a daemon thread (name) until it closes; each connection is
     * served on a daemon thread of its own (connectionName). The TCP stand-ins (root, message, group, meeting, media)
     * all listen this way. Closing the socket waits for the accept thread, so that the port is free when it returns.
     */
    static ServerSocket listen(int port, String name, String connectionName, Consumer<Socket> serve)
            throws IOException {
        final Thread[] accepting = new Thread[1];
        final ServerSocket serverSocket = new ServerSocket() {
            @Override
            public void close() throws IOException {
                super.close();
                // the accept under way holds the port until it returns: the next start can bind it only after that
                if (accepting[0] != null && accepting[0] != Thread.currentThread()) {
                    try {
                        accepting[0].join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        Thread thread = accepting[0] = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> serve.accept(socket), connectionName);
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return serverSocket;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    /** Has GetServerByType(type) name the stand-in server (id, name, type, loopback port); other types go on. */
    void serverByType(int id, String name, String type, int port) {
        final Op byType = ops.get(GET_SERVER_BY_TYPE);
        ops.put(GET_SERVER_BY_TYPE, (store, in, out) -> {
            in.mark();
            String asked = str(in);
            if (!type.equals(asked) && byType != null) {
                in.reset();
                byType.answer(store, in, out);
            } else if (type.equals(asked)) {
                serverEntry(out.str(asked).i32(1), id, name, type, port);
            } else {
                out.str(asked).i32(0);
            }
        });
    }

    /** Has GetServerById(id) name the stand-in server (id, name, type, loopback port); other ids go on. */
    void serverById(int id, String name, String type, int port) {
        final Op byId = ops.get(GET_SERVER_BY_ID);
        ops.put(GET_SERVER_BY_ID, (store, in, out) -> {
            int asked = in.getInt();
            if (asked != id && byId != null) {
                in.rewind();
                byId.answer(store, in, out);
            } else if (asked == id) {
                serverEntry(out.i32(asked), id, name, type, port);
            } else {
                out.i32(asked).i32(0).str("").str("").str("").str("");
            }
        });
    }

    private static void serverEntry(Out out, int id, String name, String type, int port) {
        out.i32(id).str(name).str(type).str("127.0.0.1:" + port).str("TCP");
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] head = new byte[8];
            in.readFully(head);
            ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
            int type = header.getShort() & 0xFFFF;
            int size = header.getShort() & 0xFFFF;
            byte[] body = new byte[size - 8];
            in.readFully(body);
            byte[] reply = answer(type, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
            if (reply == null) {
                return; // refused: the connection closes without a reply
            }
            ByteBuffer out = ByteBuffer.allocate(8 + reply.length).order(ByteOrder.LITTLE_ENDIAN);
            out.putShort((short) type).putShort((short) (8 + reply.length)).put((byte) 0).put((byte) 0)
                    .putShort((short) checksum(reply)).put(reply);
            OutputStream os = s.getOutputStream();
            os.write(out.array());
            os.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Ones'-complement sum over big-endian byte pairs, inverted. */
    static int checksum(byte[] data) {
        int sum = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            sum += ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            sum = (sum & 0xFFFF) + (sum >>> 16);
        }
        return ~sum & 0xFFFF;
    }

    byte[] answer(int type, ByteBuffer in) {
        StubStore store = stubs.store;
        Out out = new Out();
        if (ops.containsKey(type)) {
            ops.get(type).answer(store, in, out);
            return out.toBytes();
        }
        switch (type) {
            case AUTH_USER: {
                String account = str(in), password = str(in);
                StubStore.User user = store.authenticate(account, password);
                out.str(account).str(password);
                userInfo(out, user);
                break;
            }
            case FIND_USER: {
                String keyword = str(in);
                out.str(keyword);
                userInfo(out, store.find(keyword));
                break;
            }
            case GET_USER: {
                int id = in.getInt();
                out.i32(id);
                userInfo(out, store.user(id));
                break;
            }
            case GET_FRIENDS: {
                int id = in.getInt();
                StubStore.User user = store.user(id);
                List<StubStore.User> friends = user == null ? java.util.Collections.<StubStore.User>emptyList()
                        : store.friendsOf(user);
                out.i32(id).i32(friends.size());
                for (StubStore.User friend : friends) {
                    out.i32(friend.id).str(user.friends.get(friend.id)).i32(1).i32(friend.userType).i32(0).i32(0)
                            .str("").str(friend.email).str(friend.email).str(friend.mobile).str(friend.innerId)
                            .str(friend.fullName).str(friend.fullName).str(friend.personMessage).str("")
                            .i64(0).i64(0);
                }
                break;
            }
            case GET_GROUP_BY_USER: {
                out.i32(in.getInt()).i32(0);
                break;
            }
            case GET_SERVER_BY_ID: {
                out.i32(in.getInt());
                out.i32(0).str("").str("").str("").str("");
                break;
            }
            case GET_SERVER_BY_TYPE: {
                out.str(str(in)).i32(0);
                break;
            }
            default:
                return null; // an operation this stand-in does not know is refused
        }
        return out.toBytes();
    }

    static void userInfo(Out out, StubStore.User user) {
        if (user == null) {
            out.i32(0).str("").str("").str("").str("").str("").str("").str("").i32(0).str("").i32(0).i32(0)
                    .i64(0).i64(0).i64(0).i64(0);
        } else {
            out.i32(user.id).str(user.email).str(user.email).str(user.mobile).str(user.innerId)
                    .str(user.fullName).str(user.fullName).str(user.personMessage).i32(0).str("")
                    .i32(user.userType).i32(0).i64(0).i64(System.currentTimeMillis() / 1000).i64(user.friends.size())
                    .i64(0);
        }
    }

    static String str(ByteBuffer in) {
        int count = in.getInt();
        byte[] bytes = new byte[count * 2];
        in.get(bytes);
        return new String(bytes, StandardCharsets.UTF_16LE);
    }

    /** A growing little-endian body. */
    static class Out {
        private ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

        private void room(int n) {
            if (buffer.remaining() < n) {
                ByteBuffer bigger = ByteBuffer.allocate((buffer.capacity() + n) * 2).order(ByteOrder.LITTLE_ENDIAN);
                buffer.flip();
                bigger.put(buffer);
                buffer = bigger;
            }
        }

        Out i32(int v) {
            room(4);
            buffer.putInt(v);
            return this;
        }

        Out i16(int v) {
            room(2);
            buffer.putShort((short) v);
            return this;
        }

        Out i64(long v) {
            room(8);
            buffer.putLong(v);
            return this;
        }

        Out str(String s) {
            byte[] bytes = (s == null ? "" : s).getBytes(StandardCharsets.UTF_16LE);
            room(4 + bytes.length);
            buffer.putInt(bytes.length / 2).put(bytes);
            return this;
        }

        Out bytes(ByteBuffer in) {
            room(in.remaining());
            buffer.put(in);
            return this;
        }

        byte[] toBytes() {
            byte[] bytes = new byte[buffer.position()];
            System.arraycopy(buffer.array(), 0, bytes, 0, bytes.length);
            return bytes;
        }
    }
}
