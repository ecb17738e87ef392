/*
 * Concrete UDP service that keeps the inherited socket handling but ignores all handler messages
 * and received datagrams.
 */
package com.quanelia.zenolib.service;

import android.os.Message;

/**
 * 默认不处理任何消息和接收到的数据。如果需要切换网络就要重新创建Socket,也不支持加密
 */
public class ZenoBaseMsgService extends ZenoBaseUdpService {

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void onDataReceived(byte[] data, String fromHost, int fromPort) {
	}

}
