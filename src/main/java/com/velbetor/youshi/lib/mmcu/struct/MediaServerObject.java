/*
 * Serializes one media server entry as an int id, a UTF-16 type string, a short service type and a
 * UTF-16 address, in the same order for write and read. getSize sums the same fields: 4 for the
 * int, 2 for the short, and whatever getUtf16StringSize reports for each string.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class MediaServerObject extends MessageBody {
    public int serverId;
    public String serverType;
    public short serviceType;
    /**
     * 服务地址
     */
    public String serviceAddr;


    @Override
    public int getSize() {
        return 4 + getUtf16StringSize(serverType) + 2 + getUtf16StringSize(serviceAddr);
    }

    @Override
    public void write(ByteBuffer byteBuffer) {
        byteBuffer.putInt(serverId);
        writeUtf16String(byteBuffer, serverType);
        byteBuffer.putShort(serviceType);
        writeUtf16String(byteBuffer, serviceAddr);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        serverId = byteBuffer.getInt();
        serverType = readUtf16String(byteBuffer);
        // The short sits between the two strings, so reordering these reads would misparse every
        // later field.
        serviceType = byteBuffer.getShort();
        serviceAddr = readUtf16String(byteBuffer);
    }


    @Override
    public String toString() {
        return "MediaServerObject{" +
                "m_ServerId=" + serverId +
                ", m_ServerType='" + serverType + '\'' +
                ", m_ServiceType=" + serviceType +
                ", m_ServiceAddr='" + serviceAddr + '\'' +
                '}';
    }
}
