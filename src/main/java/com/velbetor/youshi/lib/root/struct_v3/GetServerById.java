/*
 * Server lookup body: a 4-byte server id followed by a ServerEntry; the request sends a blank
 * entry and the reply overwrites both, so callers take the result from server.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class GetServerById extends MessageBody {
    public int serverId;
    public ServerEntry server = new ServerEntry();

    public GetServerById(int id) {
        serverId = id;
    }

    @Override
    public int getSize() {
        return 4 + server.getSize();
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(serverId);
        server.write(buffer);
    }

    @Override
    public void read(ByteBuffer buffer) {
        serverId = buffer.getInt();
        server.read(buffer);
    }
}
