/*
 * Request and reply body for adding peers to a group, laid out as group id, peer count, each Peer
 * in list order, then an 8-byte timestamp.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AddGroupMembers extends MessageBody {
    public int groupId;
    public List<Peer> members = new ArrayList<>();
    public long timestamp;

    public AddGroupMembers(int groupId, List<Peer> members) {
        this.groupId = groupId;
        this.members = members;
    }

    @Override
    public int getSize() {
        // Fixed part is 16 bytes around the peers, e.g. two 10-byte peers give 4 + 4 + 20 + 8 =
        // 36.
        int size = 4 + 4;
        for (int i=0; i<members.size(); i++) {
            size += members.get(i).getSize();
        }
        size += 8;
        return size;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(groupId);
        buffer.putInt(members.size());
        for (int i=0; i<members.size(); i++) {
            members.get(i).write(buffer);
        }
        buffer.putLong(timestamp);
    }

    @Override
    public void read(ByteBuffer buffer) {
        // The constructor keeps the caller's list rather than a copy, so clearing and refilling
        // here leaves that caller's list holding the peers from the reply.
        members.clear();
        groupId = buffer.getInt();
        int size = buffer.getInt();
        for (int i=0; i<size ; i++) {
            Peer peer = new Peer();
            peer.read(buffer);
            members.add(peer);
        }

        timestamp = buffer.getLong();
    }


}
