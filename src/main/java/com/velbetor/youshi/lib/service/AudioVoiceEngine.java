/*
 * Subclass of the voice engine that takes each packet it produces and queues a copy. Once three
 * are queued, it sends them to the audio service as one AUDIO media packet from srcId to dstId.
 * The shared header gets a new serial from the service's sequence counter for each batch. The
 * queue and the counter are guarded by the engine's own lock.
 */
package com.velbetor.youshi.lib.service;

import android.content.Context;

import com.velbetor.youshi.lib.media.MediaHeader;
import com.velbetor.youshi.lib.media.PayLoadType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import org.webrtc.videoengineapp.OldVoiceEngine;

class AudioVoiceEngine extends OldVoiceEngine {
    final AudioService service;
    final int srcId, dstId;

    AudioVoiceEngine(AudioService service, Context applicationContext, int srcId, int dstId) {
        super(applicationContext);
        this.service = service;
        this.srcId = srcId;
        this.dstId = dstId;
        this.header = new MediaHeader(PayLoadType.AUDIO, srcId, dstId);
    }


    private MediaHeader header;
    private int count = 0;
    private ArrayList<byte[]> packets = new ArrayList<>();

    @Override
    protected void getPacket(byte[] data, int len) {
        super.getPacket(data, len);

        synchronized (this) {
            // When the service is not running, any partial batch is dropped, so a restart begins a
            // fresh group of three.
            if (!service.running) {
                packets.clear();
                count = 0;
                return;
            }


            // Copies only the first len bytes, so later reuse of data cannot alter a queued
            // packet.
            packets.add(Arrays.copyOf(data, len));
            ++count;
            // every three packets are sent together, each one prefixed by its length
            if (count == 3) {
                // Each packet takes a two-byte length plus its bytes: for packets of 32, 32 and 40
                // bytes the buffer is 6 + 104 = 110 bytes.
                int packetLength = 0;
                for (int i = 0; i < packets.size(); ++i) {
                    packetLength += 2 + packets.get(i).length;
                }

                ByteBuffer b = ByteBuffer.allocate(packetLength);
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.clear();
                for (int i = 0; i < packets.size(); ++i) {
                    byte[] packet = packets.get(i);
                    b.putShort((short) packet.length);
                    b.put(packet);
                }
                header.serial = service.sequence++;
                service.sendRaw(header, b.array());
                packets.clear();
                count = 0;
            }
        }

    }
}
