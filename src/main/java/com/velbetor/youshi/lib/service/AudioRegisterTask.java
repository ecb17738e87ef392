/*
 * Connects the audio service to host and port, registers it, and on success starts a thread
 * running the voice engine's listener. A refused connection or an IOException from either step
 * reposts this same task to the service handler five seconds later, so it keeps retrying until
 * registration succeeds.
 */
package com.velbetor.youshi.lib.service;

import android.util.Log;

import java.io.IOException;

class AudioRegisterTask implements Runnable {
    final AudioService service;
    final String host;
    final int port;

    AudioRegisterTask(AudioService service, String host, int port) {
        this.service = service;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            if (service.connect(host, port)) {
                service.register();
                Log.v(service.threadName, "音频服务注册成功");
                new Thread(service.voiceEngine.listener).start();
            } else
                throw new IOException("registerFailed");

        } catch (IOException e) {
            Log.v(service.threadName, "音频服务注册失败，5s后重试");
            service.handler.postDelayed(this, 5000);
        }
    }
}
