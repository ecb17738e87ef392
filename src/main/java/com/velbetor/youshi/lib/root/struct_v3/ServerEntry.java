/*
 * Server directory record: a 4-byte id, then the name, type, service address and service type
 * strings, in the order getSize, write and read all share. ServerType holds the type strings used
 * to query the directory; RootApi.newMeeting looks up CMCU servers by its value.
 */
package com.velbetor.youshi.lib.root.struct_v3;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class ServerEntry extends MessageBody {
    public int serverId;
    public String serverName;
    public String serverType;
    public String serviceAddress;
    public String serviceType;

    public ServerEntry() {
    }

    @Override
    public int getSize() {
        int strSize = 0;
        strSize += getUtf16StringSize(serverName);
        strSize += getUtf16StringSize(serverType);
        strSize += getUtf16StringSize(serviceAddress);
        strSize += getUtf16StringSize(serviceType);

        // e.g. if the four strings take 10, 12, 20 and 8 bytes, the entry is 4 + 50 = 54 bytes.
        return 4 + strSize;
    }

    @Override
    public void write(ByteBuffer buffer) {
        buffer.putInt(serverId);
        writeUtf16String(buffer, serverName);
        writeUtf16String(buffer, serverType);
        writeUtf16String(buffer, serviceAddress);
        writeUtf16String(buffer, serviceType);
    }

    @Override
    public void read(ByteBuffer buffer) {
        // read stops just past serviceType, so entries packed in a list can be read one after
        // another.
        serverId = buffer.getInt();
        serverName = readUtf16String(buffer);
        serverType = readUtf16String(buffer);
        serviceAddress = readUtf16String(buffer);
        serviceType = readUtf16String(buffer);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ServerEntry{");
        sb.append("serverId=").append(serverId);
        sb.append(", serverName='").append(serverName).append('\'');
        sb.append(", serverType='").append(serverType).append('\'');
        sb.append(", serviceAddress='").append(serviceAddress).append('\'');
        sb.append(", serviceType='").append(serviceType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * value is the string sent on the wire and carries a 3 suffix, unlike the constant's name.
     */
    public enum ServerType {
    	CMCU("CMCU3"),
    	MSGR("MSGR3"),
    	GROUP("GROUP3"),;

    	public String value;
    	private ServerType(String value) {
    		this.value = value;
    	}
    }
}
