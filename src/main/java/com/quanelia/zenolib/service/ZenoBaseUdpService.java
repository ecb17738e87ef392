/*
 * Base Android service that owns one UDP socket to a configured server. bindServer records the
 * target, releases any previous socket and receiving thread, opens a new socket and starts a
 * thread running ReceiveRunnable. Subclasses supply handleMessage and onDataReceived. sendPacket
 * uses the socket field directly, so it needs a successful bindServer first. The volatile running
 * flag makes changes visible across threads.
 */
package com.quanelia.zenolib.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Udp类型的服务类。
 */
public abstract class ZenoBaseUdpService extends Service {
    // 服务器地址
    protected String host;
    // 服务器端口
    protected int port;
    protected String tag = getClass().getSimpleName();
    protected DatagramSocket socket;
    /*创建消息处理器对象*/
    protected Handler messageHandler = new ServiceHandler(this);
    public Handler handler;
    public volatile boolean running = false;

    public ZenoBaseUdpService() {
    }

    /**
     * 接收服务器发来的消息
     */
    Thread receiveThread;

    private void startReceiving() {
        running = true;
        receiveThread = new Thread(new ReceiveRunnable(this));
        receiveThread.start();
    }

    // 接收缓冲区
    byte buffer[] = new byte[1024];
    /**
     * DatagramPacket wraps buffer itself, so both fields refer to the same 1024 bytes.
     */
    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);

    /**
     * 处理消息
     */
    protected abstract void handleMessage(Message msg);

    protected abstract void onDataReceived(byte[] data, String fromHost,
                                           int fromPort);

    /**
     * 当Socket出现异常时候的处理
     */
    protected synchronized void onSocketError(Exception e) {
        // Sets socket to null afterwards, so bindServer must run again before the next sendPacket.
        Log.v(tag, "==Socket出现异常，已经关闭==" + e.getMessage());
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (socket != null) {
            socket.disconnect();
            socket.close();
            socket = null;
        }
        e.printStackTrace();
    }

    // 根据ip和端口号发送数据的方法
    public void sendPacket(byte[] buff, int length, String host, int port) throws IOException {
        // 接受地址服务器地址和端口号
        InetSocketAddress socketAddress = new InetSocketAddress(host, port);
        // Only the first length bytes of buff are sent.
        DatagramPacket packet = new DatagramPacket(buff, length, socketAddress);
        socket.send(packet);
    }


    /*
    * 绑定服务器
    * */
    public boolean bindServer(String ipAdress, int port) {
        this.host = ipAdress;
        this.port = port;
        // The old thread is joined before a new one starts, unless bindServer runs on that thread
        // itself.
        releaseSocket();
        try {
            // A no-argument DatagramSocket binds to an ephemeral local port and stays unconnected,
            // so sendPacket gives the address per packet.
            socket = new DatagramSocket();
            if (socket.isBound() && socket.getLocalPort() > 0) {
                Log.v(tag, "绑定服务器成功，本机端口号为：" + socket.getLocalPort());
                startReceiving();
                return true;
            } else {
                return false;
            }
        } catch (SocketException e) {
            // On failure socket stays null and running false, since releaseSocket already ran.
            return false;
        }
    }

    /**
     * 关闭之前的Socket并等待接收线程结束
     */
    private void releaseSocket() {
        running = false;
        if (socket != null) {
            // Closing makes a receive blocked on the old thread throw, which lets the join below
            // return.
            socket.close();
            socket = null;
        }
        // Skipping the join on the receiving thread keeps it from waiting on itself forever.
        if (receiveThread != null && receiveThread != Thread.currentThread()) {
            try {
                receiveThread.join();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag so callers can still see it.
                Thread.currentThread().interrupt();
            }
        }
        receiveThread = null;
    }

    /**
     * 不支持绑定，返回null
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients of bindService receive no binder.
        return null;
    }

    @Override
    public void onDestroy() {

        Log.v(tag, "==服务即将关闭==");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (socket != null) {
            socket.disconnect();
            socket.close();
            socket = null;
        }
        super.onDestroy();

    }
}
