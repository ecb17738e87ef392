/*
 * Main-thread second half of closing a meeting, posted by CloseMeetTask: it unbinds the audio
 * service first, then the meeting service.
 */
package com.velbetor.youshi.lib.mmcu.client;

class UnbindServicesTask implements Runnable {

    final CloseMeetTask closeTask;

    UnbindServicesTask(CloseMeetTask closeTask) {
        this.closeTask = closeTask;
    }

    @Override
    public void run() {
        // Each unbind has its own try block, so an audio failure does not keep the meeting service
        // bound; flags are cleared first, so a repeated run skips released bindings.
        try {
            if (closeTask.client.audioBound) {
                closeTask.client.audioBound = false;
                closeTask.client.context.unbindService(closeTask.client.audioConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (closeTask.client.mmcuBound) {
                closeTask.client.mmcuBound = false;
                closeTask.client.context.unbindService(closeTask.client.mmcuConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
