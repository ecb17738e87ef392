/*
 * Wraps native methods from two loaded libraries. create builds an instance, copies the frame size
 * and rate into its fields, then calls openEncoder with the same values before returning it.
 * decoder and close pass their arguments straight to native code.
 */
package com.garmefen.lib.codec;

import com.garmefen.lib.model.DecodeResult;

public class H264Encoder {
    int width;
    int height;
    float frameRate;

    // Load native library
    static {
        System.loadLibrary("ffmpeg");
        System.loadLibrary("shrek");
    }

    native int openEncoder(int width, int height, float frameRate);

    public native DecodeResult decoder(byte[] data, int size, byte[] bitmap, int timestamp);

    public native int close();

    public static H264Encoder create(int frameWidth, int frameHeight, int frameRate) {
        H264Encoder encoder = new H264Encoder(frameWidth, frameHeight, frameRate);
        encoder.height = frameHeight;
        encoder.width = frameWidth;
        // The int frame rate is widened to the float field.
        encoder.frameRate = frameRate;
        encoder.openEncoder(frameWidth, frameHeight, frameRate);
        return encoder;
    }

    /**
     * The constructor body is empty, so the fields are set only by create after construction.
     */
    H264Encoder(int frameWidth, int frameHeight, int frameRate) {

    }

}
