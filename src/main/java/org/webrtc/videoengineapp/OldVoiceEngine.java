/*
 * Bridges a native voice engine to Java over loopback UDP. The listener runnable opens udpSocket,
 * starts the engine, then loops, passing each datagram the engine sends to udpSocket on to
 * getPacket. readDate goes the other way: it sends caller buffers from udpSocket to the engine's
 * local receive port. The constructor must succeed (initFlag 0) before a start is attempted, and
 * stopVoiceEngine frees the engine for good.
 */
package org.webrtc.videoengineapp;

import android.content.Context;
import android.util.Log;

import com.quanelia.zenolib.util.NetworkUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class OldVoiceEngine {
    private static final String TAG = "Voice_Engine";
    /**
     * Set to null by stopVoiceEngine, after which startVoiceEngine returns -1 and the engine
     * cannot be started again on this instance.
     */
    private volatile ViEAndroidJavaAPI vieAndroidAPI;
    /**
     * -1 means no channel exists; startVoiceEngine and stopVoiceEngine both reset it to -1.
     */
    private int voiceChannel = -1;

    /**
     * Overwritten on every successful start with a freshly picked ephemeral port.
     */
    private int receivePortVoice = 11113;
    private int volumeLevel = 204 + 1;
    private int voiceCodecType = 0;
    private boolean enableTrace = true;
    /**
     * Loop condition for the listener; cleared by pause and stopRunnable.
     */
    boolean startlistener = true;
    private DatagramSocket mReadSocket = null;

    /**
     * Opened by the listener before the engine starts; its port becomes the engine's send
     * destination.
     */
    DatagramSocket udpSocket = null;

    public OldVoiceEngine(Context parent) {
        // 0 on success, -1 if VoE_Init failed; the field initializer for initFlag runs before this
        // body, so this result is the one kept.
        initFlag = init(parent);
    }

    private int init(Context parent) {
        vieAndroidAPI = new ViEAndroidJavaAPI(parent);

        return setupVoE(parent);
    }

    private int setupVoE(Context parent) {
        // Only the VoE_Init result decides the return value; the VoE_Create result is not checked.
        int ret = 0;
        // Create VoiceEngine
        vieAndroidAPI.VoE_Create(parent);
        // Initialize
        if (vieAndroidAPI.VoE_Init(enableTrace) != 0) {
            Log.d(TAG, "VoE init failed");
            ret = -1;
        }

        return ret;
    }

    /**
     * udpSocket must already be open, because its local port is read as the send destination; the
     * listener opens it first.
     */
    final synchronized int startVoiceEngine() throws UnknownHostException {
        int ret = -1;
        if (vieAndroidAPI == null) {
            return ret;
        }
        try {
            // Releases any earlier channel so repeated starts do not leave channels allocated.
            if (voiceChannel >= 0) {
                vieAndroidAPI.VoE_StopSend(voiceChannel);
                vieAndroidAPI.VoE_StopListen(voiceChannel);
                vieAndroidAPI.VoE_StopPlayout(voiceChannel);
                vieAndroidAPI.VoE_DeleteChannel(voiceChannel);
                voiceChannel = -1;
            }
            // Create channel
            voiceChannel = vieAndroidAPI.VoE_CreateChannel();
            if (voiceChannel < 0) {
                Log.d(TAG, "VoE get channel failed");
            } else {
                // Pick a free local port for the receiver
                mReadSocket = new DatagramSocket();
                mReadSocket.setReuseAddress(true);
                receivePortVoice = mReadSocket.getLocalPort();
                mReadSocket.close();
                // Set local receiver
                if (vieAndroidAPI.VoE_SetLocalReceiver(voiceChannel,
                        receivePortVoice) != 0) {
                    Log.d(TAG, "VoE set local receiver failed");
                }

                // Every packet readDate sends goes to this local address and receive port.
                receiveDatagramPacket.setAddress(InetAddress.getByName(NetworkUtil.getLocalIpAddress()));
                receiveDatagramPacket.setPort(receivePortVoice);

                if (vieAndroidAPI.VoE_StartListen(voiceChannel) != 0) {
                    Log.d(TAG, "VoE start listen failed");
                }

                // Route audio
                if (vieAndroidAPI.VoE_SetLoudspeakerStatus(true) != 0) {
                    Log.d(TAG, "VoE set louspeaker status failed");
                }

                // Set speaker volume
                if (vieAndroidAPI.VoE_SetSpeakerVolume(volumeLevel) != 0) {
                    Log.d(TAG, "VoE set speaker volume failed");
                }

                // Start playout
                if (vieAndroidAPI.VoE_StartPlayout(voiceChannel) != 0) {
                    Log.d(TAG, "VoE start playout failed");
                }

                // The engine's outgoing audio is addressed to udpSocket on the local IP, which the
                // listener loop reads.
                if (vieAndroidAPI.VoE_SetSendDestination(voiceChannel,
                        udpSocket.getLocalPort(), NetworkUtil.getLocalIpAddress()) != 0) {
                    Log.d(TAG, "VoE set send  destination failed");
                }

                if (vieAndroidAPI.VoE_SetSendCodec(voiceChannel, this.voiceCodecType) != 0) {
                    // Falls back to codec 0; the retry's result is not checked.
                    this.vieAndroidAPI.VoE_SetSendCodec(voiceChannel, 0);
                    Log.d(TAG, "VoE set send codec failed");
                }

                if (vieAndroidAPI.VoE_SetECStatus(true) != 0) {
                    Log.d(TAG, "VoE set EC Status failed");
                }
                if (vieAndroidAPI.VoE_SetAGCStatus(true) != 0) {
                    Log.d(TAG, "VoE set AGC Status failed");
                }
                if (vieAndroidAPI.VoE_SetNSStatus(true) != 0) {
                    Log.d(TAG, "VoE set NS Status failed");
                }
                // Start sending
                if (vieAndroidAPI.VoE_StartSend(voiceChannel) != 0) {
                    Log.d(TAG, "VoE start send failed");
                }
                // Reached whenever a channel was created, even if steps above logged failures.
                voERunning = true;
                ret = 0;
            }
        } catch (SocketException e) {
            e.printStackTrace();
            voERunning = false;
        }

        return ret;
    }

    final synchronized void stopVoiceEngine() {
        // Cleared first so readDate stops sending before the channel is torn down.
        voERunning = false;
        // Stop send
        if (vieAndroidAPI != null) {
            if (vieAndroidAPI.VoE_StopSend(voiceChannel) != 0) {
                Log.d(TAG, "VoE stop send failed");
            }

            // Stop listen
            if (vieAndroidAPI.VoE_StopListen(voiceChannel) != 0) {
                Log.d(TAG, "VoE stop listen failed");
            }

            // Stop playout
            if (vieAndroidAPI.VoE_StopPlayout(voiceChannel) != 0) {
                Log.d(TAG, "VoE stop playout failed");
            }

            if (vieAndroidAPI.VoE_DeleteChannel(voiceChannel) != 0) {
                Log.d(TAG, "VoE delete channel failed");
            }
            voiceChannel = -1;

            // Terminate
            if (vieAndroidAPI.VoE_Terminate() != 0) {
                Log.d(TAG, "VoE terminate failed");
            }

            vieAndroidAPI.VoE_Delete();
            vieAndroidAPI = null;
        }
    }

    int initFlag = 0;
    /**
     * 512-byte buffer; readDate replaces it with each caller buffer before sending.
     */
    DatagramPacket receiveDatagramPacket = new DatagramPacket(new byte[512], 512);

    /**
     * 从响应的接口获得语音数据
     *
     * @param buffer 数据包
     * @param size   大小
     */
    protected void getPacket(byte[] buffer, int size) {

    }

    public void pause() {
        // Closing the socket makes a blocked receive throw; the loop catches it, sees the cleared
        // flag and exits.
        startlistener = false;
        if (udpSocket != null) {
            udpSocket.close();
        }
    }

    /**
     * 处理完之后，发送到语音引擎的接收端口
     *
     * @param buffer 缓冲数据
     */
    public void readDate(byte[] buffer) {
        try {
            // Buffers arriving before the engine is running are silently dropped.
            if (voERunning) {
                receiveDatagramPacket.setData(buffer);
                receiveDatagramPacket.setLength(buffer.length);
                udpSocket.send(receiveDatagramPacket);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    boolean voERunning = false;
    /**
     * Starts the engine only when the constructor's initialization succeeded.
     */
    Runnable startRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (initFlag == 0) {
                    startVoiceEngine();
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Closes the socket before stopping the engine so the listener loop ends rather than waiting
     * on a channel being deleted.
     */
    public Runnable stopRunnable = new Runnable() {

        @Override
        public void run() {
            startlistener = false;
            if (udpSocket != null) {
                udpSocket.close();
            }
            stopVoiceEngine();
        }
    };
    //开始监听
    byte[] listenData = new byte[512];
    /**
     * Meant to run on its own thread, since receive blocks; the engine is started from inside this
     * runnable.
     */
    public Runnable listener = new Runnable() {

        @Override
        public void run() {
            try {
                udpSocket = new DatagramSocket();
                startRunnable.run();
                // If the engine failed to start the loop is skipped, but udpSocket stays open.
                if (voERunning) {
                    DatagramPacket datagramPacket = new DatagramPacket(listenData, listenData.length);
                    while (startlistener) {
                        try {
                            // receive shrinks the packet length to the size received, e.g. 160
                            // bytes, so it is reset to 512 each time; data past 512 bytes in a
                            // datagram is discarded.
                            datagramPacket.setData(listenData);
                            datagramPacket.setLength(listenData.length);
                            udpSocket.receive(datagramPacket);
                            getPacket(datagramPacket.getData(), datagramPacket.getLength());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void start() {
        // Only sets the flag; it neither reopens udpSocket nor restarts the listener.
        startlistener=true;
    }
}
