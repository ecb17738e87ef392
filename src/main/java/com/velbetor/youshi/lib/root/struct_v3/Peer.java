/*
 * Serializes a peer as id, UTF-16 name, type and flag. read mirrors the order of write, and the
 * no-argument constructor gives read an empty target.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;

import com.velbetor.youshi.lib.base.MessageBody;

public class Peer extends MessageBody {
    public int peerFlag;
    public int peerId;
    public String peerName;
    public int peerType;

    public Peer() {
    }

    public Peer(int id, String name, int type, int flag) {
        this.peerId = id;
        this.peerName = name;
        this.peerType = type;
        this.peerFlag = flag;
    }

    @Override
    public int getSize() {
        // 12 covers the three 4-byte ints (id, type, flag); the name adds its own encoded size.
        return getUtf16StringSize(this.peerName) + 12;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(this.peerId);
        writeUtf16String(buffer, this.peerName);
        buffer.putInt(this.peerType);
        buffer.putInt(this.peerFlag);
    }

    @Override
    public void read(ByteBuffer buffer) {
        this.peerId = buffer.getInt();
        this.peerName = readUtf16String(buffer);
        this.peerType = buffer.getInt();
        this.peerFlag = buffer.getInt();
    }
}
