/*
 * Drives looped playback of the fragment's text lines: each successful completion speaks the next
 * line, so playback continues until the synthesizer is stopped or destroyed. The other callbacks
 * only log or do nothing.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

class SpeechSynthesisListener implements SynthesizerListener {
    final WebFragment fragment;

    SpeechSynthesisListener(WebFragment _fragment){
        fragment = _fragment;
    }

    @Override
    public void onSpeakBegin() {
        Log.v(WebFragment.TAG, "开始播放");
    }

    @Override
    public void onSpeakPaused() {
        Log.v(WebFragment.TAG, "暂停播放");
    }

    @Override
    public void onSpeakResumed() {
        Log.v(WebFragment.TAG, "继续播放");
    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {
    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {
    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // After an error nothing further is queued, so playback stops at that line.
        if (speechError == null) {
            Log.v(WebFragment.TAG, "播放完成");
            // loop over the lines, starting again after the last one
            fragment.index = (fragment.index + 1) % fragment.lines.size();
            // With 3 lines and index 2, the update above gives 0, so the first line plays again. A
            // nonzero start code is only logged and ends the loop.
            int code= fragment.synthesizer.startSpeaking((String) fragment.lines.get(fragment.index), fragment.synthesizerListener);

            if (code != 0) {
                Log.v(WebFragment.TAG, "语音合成失败,错误码: " + code);
            }
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
    }
}
