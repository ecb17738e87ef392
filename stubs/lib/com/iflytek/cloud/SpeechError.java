/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): an error reported to SynthesizerListener.onCompleted. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
