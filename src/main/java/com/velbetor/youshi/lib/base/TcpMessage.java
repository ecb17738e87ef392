/*
 * Common fields for message bodies; subclasses still decide through getSize, write and read which
 * of them are serialized.
 */
package com.velbetor.youshi.lib.base;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;

public abstract class TcpMessage extends MessageBody {


    public MessageType messageType;

    public int fromId;

    public int messageId;

    public String message;


    public int toId;

    public String extend;

    public long messageTime;

    public String guid;
}
