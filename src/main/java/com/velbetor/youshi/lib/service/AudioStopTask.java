package com.velbetor.youshi.lib.service;

class AudioStopTask implements Runnable {
    /**
     * True while the audio service is started; received audio is played only then.
     */
    static volatile boolean running = false;

    final AudioService service;

    AudioStopTask(AudioService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // An unregister failure is only printed, so resetConnection always runs.
        try {
            service.unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.resetConnection();
        service.handler.getLooper().quit();
    }
}
