/*
 * Runs on the main thread after SpeechPlayer has filled the line list. It picks a voice name from
 * the English and male flags, applies it and speaks the line at lineIndex, which run reset to 0. A
 * non-zero return code is only logged.
 */
package com.quanelia.youshi.adapter;

import android.util.Log;

class SpeechStartTask implements Runnable {
    final SpeechPlayer player;

    SpeechStartTask(SpeechPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        String voiceName;
        if (player.isEnglish)
            voiceName = player.male ? "henry" : "vimary";
        else
            voiceName = player.male ? "vixf" : "vixq";
        player.setVoice(voiceName);
        int code = player.adapter.speechSynthesizer.startSpeaking(player.adapter.extraItems.get(player.lineIndex), player.listener);
        if (code != 0)
            Log.v("MessageCursorAdapter", "语音合成失败,错误码: " + code);
    }
}
