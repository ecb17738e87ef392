package com.quanelia.youshi.view;

import java.io.File;

/**
 * Callbacks for one voice recording: a start event, then a finish event with the output file and
 * its duration.
 */
public interface VoiceRecordListener {

    void onRecordStart();

    void onRecordFinished(File output, int duration);
}
