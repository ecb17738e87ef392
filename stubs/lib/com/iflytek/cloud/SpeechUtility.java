/*
 * Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud), which no package registry serves.
 * The cloud service itself is not rebuilt: creating the utility only keeps the parameters ("appid=...").
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }

    @Override
    public String toString() {
        return params;
    }
}
