/*
 * A VoiceRecordListener that does nothing on start or finish. It can stand in wherever a listener
 * is required but no reaction is wanted.
 */
package com.quanelia.youshi.view;

import java.io.File;

class NoOpVoiceRecordListener implements VoiceRecordListener {
    final VoiceRecordButton voiceButton;

    NoOpVoiceRecordListener(VoiceRecordButton voiceButton) {
        this.voiceButton = voiceButton;
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordFinished(File output, int duration) {

    }


}
