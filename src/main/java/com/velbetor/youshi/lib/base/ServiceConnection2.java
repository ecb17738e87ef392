/*
 * Links a TcpConnection to its owning BaseTcpService by forwarding onSyn, onMessage and
 * onDisconnect. These run on the reader thread, or on the sending thread when a send fails.
 */
package com.velbetor.youshi.lib.base;

import java.nio.ByteBuffer;

class ServiceConnection2 extends TcpConnection {

    final BaseTcpService service;

    ServiceConnection2(BaseTcpService service, BaseTcpHeader header) {
        super(header);
        this.service = service;
    }

    @Override
    public void onSyn() {
        service.onSyn();
    }

    @Override
    public void onMessage(BaseTcpHeader mBaseHeader, ByteBuffer body) {
        service.onMessage(mBaseHeader, body);
    }

    @Override
    public void onDisconnect() {
        service.onDisconnect();
    }
}
