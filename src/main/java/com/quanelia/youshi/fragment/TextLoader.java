/*
 * Downloads a text file on the fragment's background handler thread and starts reading it aloud.
 * run replaces the fragment's lines with the file's non-empty lines, checks the first line for
 * Chinese characters and hands off to StartSpeakingTask on the UI thread.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TextLoader implements Runnable {
    final WebFragment fragment;
    boolean english;
    private String url;

    public TextLoader(WebFragment _fragment, String url){
        fragment = _fragment;
        english = false;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Request request = new Request.Builder().url(this.url).build();
            Response response = fragment.httpClient.newCall(request).execute();
            BufferedReader br = new BufferedReader(new StringReader(response.body().string()));
            String line = null;
            // Index and lines are reset before filling, so playback starts from the new file's
            // first line.
            fragment.index = 0;
            fragment.lines.clear();

            while (null != (line = br.readLine())) {
                if (!TextUtils.isEmpty(line)) {
                    fragment.lines.add(line);
                }
            }
            if (fragment.lines.size() > 0) {
                // no Chinese characters in the first line: treat the text as English
                Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
                Matcher matcher = pattern.matcher((String)fragment.lines.get(0));
                // Example: a body of "Hi", an empty line and "Bye" keeps two lines, and "Hi" has
                // no match, so english is true. An empty body speaks nothing.
                english = !matcher.find();
                fragment.getActivity().runOnUiThread(new StartSpeakingTask(TextLoader.this));
            }
        } catch (Exception e) {
            // Network or read failures are printed and swallowed, so nothing is spoken.
            e.printStackTrace();
        }
    }
}
