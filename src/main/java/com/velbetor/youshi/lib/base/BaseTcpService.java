/*
 * Bound Android service that owns one TcpConnection and turns its callbacks into abstract hooks
 * for subclasses. onCreate starts a named HandlerThread for the handler and builds the connection
 * with the subclass's header. Because of that, connect, send and reset calls need onCreate to have
 * run first. Incoming frames reach onMessage and onSyn on the connection's reader thread, not on
 * the handler's thread.
 */
package com.velbetor.youshi.lib.base;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.nio.ByteBuffer;

public abstract class BaseTcpService extends Service {

    public final IBinder binder = new LocalBinder(this);

    /**
     * Taken from the runtime class, so each subclass's handler thread carries that subclass's
     * name.
     */
    public String threadName = getClass().getSimpleName();

    public Handler handler;

    public TcpConnection connection = null;

    public void resetConnection() {
        connection.reset();
    }


    public abstract void onMessage(BaseTcpHeader mBaseHeader, ByteBuffer body);

    protected abstract BaseTcpHeader createHeader();

    protected abstract void onSyn();

    protected abstract void onDisconnect();

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return false;
    }

    // The upper 4 bits of the 32-bit value carry the type
    public static short getType(long dwDataLen) {
        return (short) ((dwDataLen >> 28) & 0xf);
    }

    // The lower 28 bits of the 32-bit value carry the length
    public static int getLength(long dwDataLen) {
        return (int) (dwDataLen & 0xfffffff);
    }

    /**
     * Sets type 2 in the top four bits: withFlag(100) gives 0x20000064, which getType reads as 2
     * and getLength reads as 100.
     */
    public static long withFlag(int l) {
        return (long) ((0x2 << 28) | l);
    }

    public boolean sendMessage(BaseTcpHeader mBaseHeader, MessageBody msg) {
        return connection.sendMessage(mBaseHeader, msg);
    }

    public boolean sendRaw(BaseTcpHeader mBaseHeader, byte[] buffer) {
        return connection.sendRaw(mBaseHeader, buffer);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
        connection = new ServiceConnection2(this, createHeader());
    }

    public boolean connect(String ip, int port) {
        return connection.connect(ip, port);
    }
}
