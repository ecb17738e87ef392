/*
 * Serializes a named list of ServerEntry items as the UTF-16 name, a 4-byte count, then each
 * entry's own bytes. The raw servers list must hold only ServerEntry objects, because getSize and
 * write cast each element.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.velbetor.youshi.lib.base.MessageBody;

public class ServerList extends MessageBody {
    public String name;
    public ArrayList servers;

    public ServerList(String serverName) {
        this.servers = new ArrayList();
        this.name = serverName;
    }

    @Override
    public int getSize() {
        // An empty list costs only the name and the 4-byte count.
        int size = getUtf16StringSize(this.name) + 4;
        for (int i = 0; i < this.servers.size(); i++) {
            size += ((ServerEntry) this.servers.get(i)).getSize();
        }
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        writeUtf16String(buffer, this.name);
        buffer.putInt(this.servers.size());
        for (int i = 0; i < this.servers.size(); i++) {
            ((ServerEntry) this.servers.get(i)).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer buffer) {
        // Clearing first makes read replace any earlier entries rather than append to them.
        this.servers.clear();
        this.name = readUtf16String(buffer);
        int length = buffer.getInt();
        for (int i = 0; i < length; i++) {
            ServerEntry serverEntry = new ServerEntry();
            serverEntry.read(buffer);
            this.servers.add(serverEntry);
        }
    }
}
