/*
 * Reader loop that TcpConnection.connect runs on its own thread. It reads a 12-byte TagHead, then
 * exactly dwDataLen bytes, and dispatches by frame type. Data frames are split into the
 * connection's shared header and a little-endian body buffer for onMessage; SYN frames call onSyn;
 * frames of other types are read and dropped. Any read or parse failure while running resets the
 * connection and reports onDisconnect, which also ends the loop.
 */
package com.velbetor.youshi.lib.base;

import android.util.Log;

import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.zenolib.util.CompressUtils;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class SocketReader implements Runnable {
    byte[] headerBytes;
    byte[] body;
    final TcpConnection client;

    SocketReader(TcpConnection client) {
        this.client = client;
        headerBytes = new byte[12];
    }

    @Override
    public void run() {
        try {
            LittleEndianDataInputStream dataInputStream = new LittleEndianDataInputStream(client.socket.getInputStream());
            while (client.running) {
                synchronized (this) {
                    try {
                        if (client.socket == null || !client.socket.isConnected()) {
                            throw new Exception("socket==null || socket.isInputShutdown()");
                        }
                        dataInputStream.readFully(headerBytes);
                        TagHead tagHead = new TagHead();

                        tagHead.parse(headerBytes);

                        // The frame length matches the 16-bit size field of the message header
                        if (tagHead.dwDataLen < 0 || tagHead.dwDataLen > 0xFFFF) {
                            throw new IOException("invalid data length: " + tagHead.dwDataLen);
                        }
                        body = new byte[tagHead.dwDataLen];
                        dataInputStream.readFully(body);

                        // A data frame built by sendRaw with a 20-byte body has dwDataLen 28.
                        // Bytes 0 to 8 are the header, whose size is also 28, and bytes 8 to 28
                        // are the body.
                        if (tagHead.byType == 1) {
                            // The connection's single header object is overwritten for every
                            // frame, so onMessage handlers must copy anything they keep.
                            client.header.parse(Arrays.copyOfRange(body, 0, client.header.getHeaderSize()));

                            byte[] realBody = Arrays.copyOfRange(body, client.header.getHeaderSize(), client.header.size);
                            if (client.header.compressFlag == 1) {
                                // Compressed payload is preceded by a 4-byte length
                                try {
                                    realBody = CompressUtils.decompress(Arrays.copyOfRange(realBody, 4, realBody
                                            .length));
                                } catch (IOException e) {
                                    // A frame that fails to decompress is skipped without
                                    // disconnecting.
                                    continue;
                                }
                            }
                            ByteBuffer buffer = ByteBuffer.wrap(realBody).order(ByteOrder.LITTLE_ENDIAN);
                            ((Buffer) buffer).clear();

                            client.onMessage(client.header, buffer);
                        } else if (tagHead.byType == 4) {
                            client.onSyn();
                        }

                    } catch (Exception ex) {
                        // After reset sets running to false, closing the socket makes the blocked
                        // read throw; this check keeps that from reporting a second disconnect.
                        if (client.running) {
                            Log.e(client.tag, "Socket监听发生异常---->" + ex.getMessage());
                            ex.printStackTrace();
                            client.reset();
                            client.onDisconnect();
                        }
                    }
                }
            }
            dataInputStream.close();

        } catch (Exception e) {
            Log.e(client.tag, "Socket getInputStream---->" + e.getMessage());
        }
    }
}
