package com.garmefen.lib;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into one file per start(): the voice of a chat message. The sound is
 * encoded as AAC (no MP3 encoder ships with the platform); players read it by its content, whatever
 * the file is named.
 */
public class MP3Recorder {

    private MediaRecorder recorder;
    private String outputPath;
    private File outputFile;
    private boolean recording;

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    /** The file of the last recording, or null before the first start(). */
    public File getOutputFile() {
        return outputFile;
    }

    public boolean isRecording() {
        return recording;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        outputFile = new File(outputPath);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            throw e;
        }
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: no valid data was written
            e.printStackTrace();
        } finally {
            recorder.release();
            recorder = null;
        }
    }
}
