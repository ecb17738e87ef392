/*
 * Parses a counted list of EndPoint entries from a buffer at construction: a 4-byte count, then
 * each EndPoint built directly from the buffer. getSize is 4 plus the size of each entry, and
 * write emits the same layout.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 离线-在线通知
 */
public class OnlineNotify extends MessageBody {
    public ArrayList endPoints = new ArrayList(); //连接点列表
    public OnlineNotify(ByteBuffer byteBuffer) {
        read(byteBuffer);
    }

    @Override
    public int getSize() {
        int endPointSize = 4;
        for(int i = 0;i<endPoints.size();i++) {
            endPointSize+=((EndPoint)endPoints.get(i)).getSize();
        }
        return endPointSize;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(endPoints.size());
        for (int i = 0;i<endPoints.size();i++) {
            ((EndPoint)endPoints.get(i)).write(buffer);
        }
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        int endPointSize=byteBuffer.getInt();
        for(int i=0;i<endPointSize;i++) {
            // The EndPoint buffer constructor consumes that entry's bytes, which moves the buffer
            // to the next entry; entries are appended and never cleared.
            EndPoint endPoint = new EndPoint(byteBuffer);
            endPoints.add(endPoint);
        }
    }

    @Override
    public String toString() {
        return "OnlineNotify{" +
                "endPoints=" + endPoints +
                '}';
    }
}
