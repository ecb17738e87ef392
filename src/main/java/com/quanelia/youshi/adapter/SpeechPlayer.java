/*
 * Prepares text for speech. run splits it into non-empty lines in the adapter's shared extraItems
 * list, decides from the first line whether an English voice is needed and posts a SpeechStartTask
 * to the main thread. That task picks the voice and speaks line lineIndex, and
 * PlayerSpeechListener then advances through the rest. Because the list and synthesizer belong to
 * the adapter, each new run replaces the lines queued by an earlier player.
 */
package com.quanelia.youshi.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.cloud.SynthesizerListener;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SpeechPlayer implements Runnable{
    final MessageCursorAdapter adapter;
    boolean isEnglish = false;
    boolean male;
    private String text;
    int lineIndex = 0;

    public SpeechPlayer(MessageCursorAdapter adapter, Context context, String text, boolean male) {
        this.adapter = adapter;
        this.text = text;
        this.male = male;

    }
    /**
     * Values are passed as strings, and output goes to the music stream.
     */
    final void setVoice(String name) {
        //设置合成
        adapter.speechSynthesizer.setParameter("engine_type", "cloud");
        //设置发音人
        adapter.speechSynthesizer.setParameter("voice_name", name);
        adapter.speechSynthesizer.setParameter("speed", String.valueOf(40));
        adapter.speechSynthesizer.setParameter("pitch", String.valueOf(50));
        adapter.speechSynthesizer.setParameter("volume", String.valueOf(85));
        adapter.speechSynthesizer.setParameter("stream_type", String.valueOf(AudioManager.STREAM_MUSIC));
    }

    SynthesizerListener listener = new PlayerSpeechListener(this);

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(text));
            String tmp;
            // Resetting the index before refilling the list makes playback start at the first
            // line. Example: "Hello\n\nWorld" gives ["Hello", "World"], because blank lines are
            // dropped.
            lineIndex = 0;
            adapter.extraItems.clear();
            while ((tmp = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(tmp))
                    adapter.extraItems.add(tmp);
            }
            if (adapter.extraItems.size() > 0) {
                // text without CJK characters in its first line is treated as English
                Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
                Matcher m = p.matcher(adapter.extraItems.get(0));
                isEnglish = !m.find();
                // Posting to the main looper starts synthesis on the main thread wherever run
                // executes; empty text posts nothing.
                new Handler(Looper.getMainLooper()).post(new SpeechStartTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
