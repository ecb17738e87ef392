/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (com.iflytek.cloud), a cloud text-to-speech service that no
 * registry serves. No sound is made: a text is "spoken" on the main thread in a time that grows with its length,
 * with the begin, progress and completion callbacks that the real engine sends.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Time taken to speak one character, in milliseconds. */
    static final long MILLIS_PER_CHAR = 150;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private boolean destroyed;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Returns 0 when speaking starts; 20009 (no text) or 21001 (destroyed) otherwise. */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        if (destroyed) {
            return 21001;
        }
        if (text == null || text.isEmpty()) {
            return 20009;
        }
        handler.removeCallbacksAndMessages(null);
        final int length = text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, length, null);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSpeakProgress(100, 0, length);
                listener.onCompleted(null);
            }
        }, MILLIS_PER_CHAR * length);
        return 0;
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        destroyed = true;
        return true;
    }
}
