/*
 * Runs an audio session over BaseTcpService. start records the user and room, creates the voice
 * engine and queues registration on the service handler. register and unregister send SIGNUP and
 * SIGNOFF media headers with no body. Incoming packets are parsed as MediaHeader, and AUDIO
 * payloads are split into length-prefixed chunks for the voice engine. Teardown stops the engine
 * and clears AudioStopTask.running, which also halts payload parsing.
 */
package com.velbetor.youshi.lib.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.media.MediaHeader;
import com.velbetor.youshi.lib.media.PayLoadType;

import java.nio.ByteBuffer;

import org.webrtc.videoengineapp.OldVoiceEngine;

public class AudioService extends BaseTcpService {
    OldVoiceEngine voiceEngine;
    volatile boolean running = false;
    /**
     * Next serial for signup and signoff headers. It is read and then incremented, so the first
     * header carries 1, and the short cast wraps 32767 to -32768.
     */
    short sequence = (short) 1;
    private int userId;
    private int roomId;

    final void register() {
        Log.v(this.threadName, "注册音频服务");
        MediaHeader regHdr = new MediaHeader(PayLoadType.SIGNUP, this.userId, this.roomId);
        int serial = this.sequence;
        this.sequence = (short) (serial + 1);
        regHdr.serial = (short) serial;
        sendRaw(regHdr, (byte[]) null);
    }

    @Override
    protected BaseTcpHeader createHeader() {
        // Returns a MediaHeader so that onMessage can cast each received header to it.
        return newPacket();
    }

    @Override
    public void onMessage(BaseTcpHeader header, ByteBuffer buffer) {
        handlePayload((MediaHeader) header, buffer);
    }

    @Override
    protected void onSyn() {
    }

    @Override
    protected void onDisconnect() {
        if (this.voiceEngine != null) {
            new Handler(Looper.getMainLooper()).post(this.voiceEngine.stopRunnable);
        }
    }

    public void unregister() {
        Log.v(this.threadName, "取消注册音频服务");
        MediaHeader regHdr = new MediaHeader(PayLoadType.SIGNOFF, this.userId, this.roomId);
        int serial = this.sequence;
        this.sequence = (short) (serial + 1);
        regHdr.serial = (short) serial;
        sendRaw(regHdr, (byte[]) null);
    }

    public void handlePayload(MediaHeader mediaHeader, ByteBuffer payload) {
        switch (PayLoadType.fromValue(mediaHeader.type)) {
            case AUDIO:
                // Each chunk is a 2-byte signed length followed by that many bytes. For example,
                // 00 03 a b c 00 02 d e yields chunks of 3 and 2 bytes. Parsing stops once
                // AudioStopTask.running is false or fewer than 2 bytes remain.
                while (AudioStopTask.running && payload.remaining() >= 2) {
                    int wordLength = payload.getShort();
                    // A negative or overrunning length drops the rest of the payload.
                    if (wordLength < 0 || wordLength > payload.remaining()) {
                        return;
                    }
                    byte[] word = new byte[wordLength];
                    payload.get(word);
                    this.voiceEngine.readDate(word);
                }
                return;
            default:
                return;
        }
    }

    public void start(String host, int port, int userId, int roomId) {
        this.userId = userId;
        this.roomId = roomId;
        AudioStopTask.running = true;
        this.voiceEngine = new AudioVoiceEngine(this, getApplicationContext(), userId, roomId);
        this.handler.post(new AudioRegisterTask(this, host, port));
    }

    protected MediaHeader newPacket() {
        return new MediaHeader();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onDestroy() {
        if (this.voiceEngine != null) {
            this.voiceEngine.stopRunnable.run();
        }
        AudioStopTask.running = false;
        this.handler.post(new AudioStopTask(this));
        super.onDestroy();
    }
}
