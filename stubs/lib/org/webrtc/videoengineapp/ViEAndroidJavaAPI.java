/*
 * Stand-in for WebRTC's native voice engine wrapper (ViEAndroidJavaAPI, JNI): audio hardware and the native engine
 * are a device and are not rebuilt. It keeps the channel's state so that the callers' setup and tear-down run;
 * each call answers 0 for success and -1 for a channel that does not exist.
 */
package org.webrtc.videoengineapp;

import android.content.Context;

public class ViEAndroidJavaAPI {

    private boolean created;
    private int channel = -1;

    public ViEAndroidJavaAPI(Context context) {
    }

    public boolean VoE_Create(Context context) {
        created = true;
        return true;
    }

    public int VoE_Init(boolean enableTrace) {
        return created ? 0 : -1;
    }

    public int VoE_CreateChannel() {
        channel = created ? 0 : -1;
        return channel;
    }

    private int check(int ch) {
        return created && ch == channel && ch >= 0 ? 0 : -1;
    }

    public int VoE_SetLocalReceiver(int ch, int port) {
        return check(ch);
    }

    public int VoE_StartListen(int ch) {
        return check(ch);
    }

    public int VoE_SetLoudspeakerStatus(boolean speaker) {
        return created ? 0 : -1;
    }

    public int VoE_SetSpeakerVolume(int volume) {
        return created ? 0 : -1;
    }

    public int VoE_StartPlayout(int ch) {
        return check(ch);
    }

    public int VoE_SetSendDestination(int ch, int port, String ip) {
        return check(ch);
    }

    public int VoE_SetSendCodec(int ch, int codec) {
        return check(ch);
    }

    public int VoE_SetECStatus(boolean enable) {
        return created ? 0 : -1;
    }

    public int VoE_SetAGCStatus(boolean enable) {
        return created ? 0 : -1;
    }

    public int VoE_SetNSStatus(boolean enable) {
        return created ? 0 : -1;
    }

    public int VoE_StartSend(int ch) {
        return check(ch);
    }

    public int VoE_StopSend(int ch) {
        return check(ch);
    }

    public int VoE_StopListen(int ch) {
        return check(ch);
    }

    public int VoE_StopPlayout(int ch) {
        return check(ch);
    }

    public int VoE_DeleteChannel(int ch) {
        int result = check(ch);
        channel = -1;
        return result;
    }

    public int VoE_Terminate() {
        return created ? 0 : -1;
    }

    public boolean VoE_Delete() {
        created = false;
        return true;
    }
}
