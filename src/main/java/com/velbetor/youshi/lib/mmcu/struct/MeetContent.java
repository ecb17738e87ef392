/*
 * Serializes meeting content settings as two flag bytes, a UTF-16 notification, then four text
 * blocks in compressed-string form. write, read and getSize walk the same seven fields in the same
 * order, and getSize must equal the bytes write emits so a buffer sized from it fits exactly.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class MeetContent extends MessageBody {
    public boolean enableChat;
    public boolean enableFeedback;
    public String notification;
    public String whiteBoard;
    public String doc;
    public String ppt;
    public String question;

    public MeetContent() {
    }

    @Override
    public int getSize() {
        // The two leading 1s are the flag bytes; notification uses the UTF-16 size and the other
        // four use the compressed size, matching the helpers that write calls.
        return 1 + 1 + getUtf16StringSize(notification) + getCompressedStringSize(whiteBoard) + getCompressedStringSize(doc) + getCompressedStringSize(ppt) + getCompressedStringSize(question);
    }

    @Override
    public void write(ByteBuffer byteBuffer) {
        byteBuffer.put((byte) (enableChat ? 1 : 0));
        byteBuffer.put((byte) (enableFeedback ? 1 : 0));
        writeUtf16String(byteBuffer, notification);
        writeCompressedString(byteBuffer, whiteBoard);
        writeCompressedString(byteBuffer, doc);
        writeCompressedString(byteBuffer, ppt);
        writeCompressedString(byteBuffer, question);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        // Only byte 1 reads as true; any other value, 2 included, reads as false, while write
        // emits only 0 or 1.
        enableChat = byteBuffer.get() == (byte) 1;
        enableFeedback = byteBuffer.get() == (byte) 1;
        notification = readUtf16String(byteBuffer);
        whiteBoard = readCompressedString(byteBuffer);
        doc = readCompressedString(byteBuffer);
        ppt = readCompressedString(byteBuffer);
        question = readCompressedString(byteBuffer);
    }

    @Override
    public String toString() {
        return "MeetContent{" +
                "enableChat=" + enableChat +
                ", enableFeedback=" + enableFeedback +
                ", notification='" + notification + '\'' +
                ", whiteBoard='" + whiteBoard + '\'' +
                ", doc='" + doc + '\'' +
                ", ppt='" + ppt + '\'' +
                ", question='" + question + '\'' +
                '}';
    }
}
