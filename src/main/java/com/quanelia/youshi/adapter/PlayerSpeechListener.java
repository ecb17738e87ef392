/*
 * Receives speech synthesizer callbacks for a SpeechPlayer. It logs begin, pause and resume and
 * ignores progress and events. Each time a line completes it starts the next, so the lines in the
 * adapter's extraItems are spoken one after another.
 */
package com.quanelia.youshi.adapter;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class PlayerSpeechListener implements SynthesizerListener {
    final SpeechPlayer player;

    PlayerSpeechListener(SpeechPlayer player) {
        this.player = player;
    }

    @Override
    public void onSpeakBegin() {
        Log.v(player.adapter.logTag, "开始播放");
    }

    @Override
    public void onSpeakPaused() {
        Log.v(player.adapter.logTag, "暂停播放");
    }

    @Override
    public void onSpeakResumed() {
        Log.v(player.adapter.logTag, "继续播放");
    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        if (speechError == null) {
            // Playback stops after an error or after the last line. Example: with three lines,
            // finishing index 1 starts index 2, while finishing index 2 tests 3 < 3, which is
            // false, and playback ends.
            if (player.lineIndex + 1 < player.adapter.extraItems.size()) {
                player.lineIndex++;
                int code = player.adapter.speechSynthesizer.startSpeaking(player.adapter.extraItems.get(player.lineIndex), player.listener);
                if (code != 0)
                    Log.v(player.adapter.logTag, "语音合成失败,错误码: " + code);
            }
        }
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}
