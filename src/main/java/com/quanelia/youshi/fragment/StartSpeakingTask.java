/*
 * Runs on the UI thread after TextLoader fills the lines. It picks the voice from the detected
 * language, configures the synthesizer and speaks the line at index, which the loader reset to 0.
 */
package com.quanelia.youshi.fragment;

import android.util.Log;

class StartSpeakingTask implements Runnable {
    final TextLoader task;

    StartSpeakingTask(TextLoader _task) {
        task = _task;
    }

    @Override
    public void run() {
        String voiceName = task.english ? "vimary" : "vixq";
        task.fragment.configureVoice(voiceName);
        int code = task.fragment.synthesizer.startSpeaking((String) task.fragment.lines.get(task.fragment.index), task.fragment.synthesizerListener);
        if (code != 0) {
            Log.v(WebFragment.TAG, "语音合成失败,错误码: " + code);
        }

    }
}
