/*
 * Serializes a typed text payload as a 4-byte type code followed by the content in the
 * compressed-string form that MessageBody supplies. getSize must match what write emits byte for
 * byte so a buffer can be sized first, and read consumes the same two fields in the same order.
 */
package com.velbetor.youshi.lib.mmcu.struct;

import com.velbetor.youshi.lib.base.MessageBody;

import java.nio.ByteBuffer;

public class BinaryData extends MessageBody {
    /**
     * Used when nothing else is set, and kept by read when the incoming code matches no constant.
     */
    public BinaryType binaryType = BinaryType.WHITE_BOARD;
    public String content;

    public BinaryData() {
    }

    @Override
    public int getSize() {
        return 4 + getCompressedStringSize(content);
    }

    @Override
    public void write(ByteBuffer byteBuffer) {
        byteBuffer.putInt(binaryType.value);
        writeCompressedString(byteBuffer, content);
    }

    @Override
    public void read(ByteBuffer byteBuffer) {
        try {
        // An unknown code makes fromValue throw; the catch prints it and leaves binaryType as it
        // was, and the content string is still read, so the buffer position stays aligned.
        binaryType = BinaryType.fromValue(byteBuffer.getInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
        content = readCompressedString(byteBuffer);
    }

    @Override
    public String toString() {
        return "BinaryData{" +
                "binaryType=" + binaryType.name() +
                ", content='" + content + '\'' +
                '}';
    }

    public enum BinaryType {
        DOC_SHARE (1), WHITE_BOARD(2), PPT_SHARE(3);

        public int value;

        BinaryType(int value) {
            this.value = value;
        }

        public static BinaryType fromValue(int value) throws Exception {
            for (BinaryType meetMode : values()) {
                if (meetMode.value == value) {
                    return meetMode;
                }
            }
            throw new Exception("UnKnown BinaryType");
        }
    }
}
