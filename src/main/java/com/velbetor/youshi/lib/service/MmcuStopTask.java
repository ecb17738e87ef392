package com.velbetor.youshi.lib.service;

/**
 * Leaves the meeting, then closes the connection and ends the service's thread.
 */
class MmcuStopTask implements Runnable {
    final MmcuService service;

    MmcuStopTask(MmcuService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // A failed leave is only printed, so the connection is always closed.
        try {
            service.leaveMeet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.resetConnection();
        service.handler.getLooper().quit();
    }
}
