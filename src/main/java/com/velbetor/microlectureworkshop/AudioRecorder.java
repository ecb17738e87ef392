package com.velbetor.microlectureworkshop;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records the microphone into one file for a page recording; it can be paused and resumed until
 * stop() closes the file.
 */
class AudioRecorder {
    private MediaRecorder recorder;
    private boolean paused = false;

    void start(String path) throws IOException {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        paused = false;
    }

    boolean isRecording() {
        return recorder != null;
    }

    /**
     * Not recording counts as paused, so the timer does not run.
     */
    boolean isPaused() {
        return recorder == null || paused;
    }

    void pause() {
        if (recorder != null && !paused) {
            recorder.pause();
            paused = true;
        }
    }

    void resume() {
        if (recorder != null && paused) {
            recorder.resume();
            paused = false;
        }
    }

    void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop fails when nothing was recorded; the file is then unusable anyway
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        paused = false;
    }
}
