/*
 * Client TCP connection that frames outgoing messages and runs a SocketReader thread for incoming
 * ones. connect opens the socket and starts the reader. sendRaw writes a 12-byte TagHead, then the
 * message header with its size and body checksum filled in, then the body. reset stops the reader
 * and closes the socket, and subclasses receive onSyn, onMessage and onDisconnect.
 */
package com.velbetor.youshi.lib.base;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public abstract class TcpConnection {


    /**
     * One reader instance is reused by every connect call; it reads socket, running and header
     * from this connection.
     */
    private Runnable readerTask = new SocketReader(TcpConnection.this);

    public static int getLength(long dwDataLen) {
        return (int) (dwDataLen & 0xfffffff);
    }

    // 16-bit ones' complement sum over the body bytes
    public static int computeChecksum(byte[] bytes) {
        // Empty or null bodies give a checksum of 0 instead of the complement of an empty sum.
        if (bytes == null || bytes.length == 0) return 0;
        long sum = 0;
        int i = 0;
        while (i < bytes.length - 1) {
            sum += (bytes[i] << 8 & 0xFF00) + (bytes[i + 1] & 0xFF);
            i += 2;
        }
        long carry;
        while ((carry = (sum >> 16)) > 0) {
            sum = carry + (sum & 0xFFFF);
        }

        sum = ~sum;
        return (int) sum;
    }

    public static long withFlag(int l) {
        return (long) ((0x2 << 28) | l);
    }

    public abstract void onSyn();

    public abstract void onMessage(BaseTcpHeader mBaseHeader, ByteBuffer body);

    public boolean sendMessage(BaseTcpHeader mBaseHeader, MessageBody msg) {
        byte[] body = msg == null ? new byte[0] : msg.toBytes();
        return sendRaw(mBaseHeader, body);
    }

    public boolean sendRaw(BaseTcpHeader mBaseHeader, byte[] body) {
        // Holding the lock for the whole frame keeps frames from different threads from
        // interleaving and keeps sequence numbers in sending order.
        synchronized (this) {
            try {
                if (socket == null || !socket.isConnected()) {
                    throw new IOException("socket is null || socket is not connected");
                }
                if (body == null)
                    body = new byte[0];

                TagHead head = new TagHead();
                head.setNumber(nextSequence());
                head.setDataLength(mBaseHeader.getHeaderSize() + body.length);
                socket.getOutputStream().write(head.toBytes(), 0, 12);

                // Size and crc are set before toBytes, so the header on the wire carries its own
                // size plus the body length, and the body's checksum.
                mBaseHeader.size = (short) (mBaseHeader.getHeaderSize() + body.length);
                mBaseHeader.crc = computeChecksum(body);

                socket.getOutputStream().write(mBaseHeader.toBytes(), 0, mBaseHeader.getHeaderSize());
                socket.getOutputStream().write(body, 0, body.length);
                socket.getOutputStream().flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                reset();
                // A write failure drops the connection and reports it before returning false.
                onDisconnect();
            }
            return false;
        }
    }


    final BaseTcpHeader header;

    public TcpConnection(BaseTcpHeader header) {
        this.header = header;
    }

    final String tag = getClass().getSimpleName();

    public boolean connect(final String ip, final int port) {

        try {
            socket = new Socket();
            socket.setTcpNoDelay(true);
            // Connect waits up to 9000 ms; running is set only after success, so the new reader
            // thread enters its loop.
            socket.connect(new InetSocketAddress(ip, port), 9000);
        } catch (IOException e) {
            Log.e(tag, "bindServer--IOException--->" + e.getMessage());
            return false;
        }
        running = true;
        new Thread(readerTask).start();
        return true;
    }

    // Sequence numbers run from 1 and wrap around at 32000
    private short nextSequence() {
        // After 31999 is returned the counter holds 32000, so the next call restarts at 1 and
        // 32000 itself is never sent.
        if (sequence == 32000) {
            sequence = 1;
        }
        return sequence++;
    }

    private short sequence = 1;
    public volatile boolean running = true;

    Socket socket;

    public abstract void onDisconnect();

    public void reset() {
        synchronized (this) {
            // Clearing running first lets the reader loop exit quietly when closing the socket
            // interrupts its blocked read.
            running = false;
            sequence = 1;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
            Log.e(tag, "关闭服务resetServer－－－－》");
        }
    }


}
