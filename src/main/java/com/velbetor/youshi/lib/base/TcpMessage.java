package com.velbetor.youshi.lib.base;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;

/**
 * Shared fields only; subclasses still implement getSize, write and read.
 */
public abstract class TcpMessage extends MessageBody {


    public MessageType messageType;

    public int messageId;

    public int count;

    public String title;


    public int length;

    public String content;

    public long timestamp;

    public String name;
}
