/*
 * Maps each payload kind to a fixed numeric code stored as a short, and back again: getValue gives
 * the code of a constant, and fromValue scans every constant in declaration order and returns the
 * first whose code matches, or null when no constant has that code.
 */
package com.quanelia.zenolib.stunclient;

public enum PayLoadType {
	PAYLOAD_TYPE_AUDIO(1), // 音频数据
	PAYLOAD_TYPE_AUDIOSR(2), // 音频数据重传
	PAYLOAD_TYPE_AUDIOHEARTBEAT(3), // 音频渠道心跳
	PAYLOAD_TYPE_AREGISTER(4), // 音频渠道账户登录
	PAYLOAD_TYPE_AREGISTER_FAILED(5), // 音频渠道账户登陆失败
	PAYLOAD_TYPE_AREGISTER_SUCESS(6), // 音频渠道账户登录成功
	PAYLOAD_TYPE_VIDEO(7), // 视频数据
	PAYLOAD_TYPE_VIDEOSR(8), // 视频数据重传
	PAYLOAD_TYPE_VIDEOHEARTBEAT(9), // 视频渠道心跳
	PAYLOAD_TYPE_VREGISTER(10), // 视频渠道账户登录
	PAYLOAD_TYPE_VREGISTER_FAILED(11), // 视频渠道账户登录失败
	PAYLOAD_TYPE_VREGISTER_SUCESS(12), // 视频渠道账户登录成功
	PAYLOAD_TYPE_FILEDATA(13), // 文件数据
	PAYLOAD_TYPE_HEARTBEAT(14), // 用于测试包是否可达
	PAYLOAD_TYPE_REGCAST(15), // 注册广播
	PAYLOAD_TYPE_REGCAST_SUCCESS(16), // 注册广播成功
	PAYLOAD_TYPE_UNREGCAST(17), // 取消注册广播
	PAYLOAD_TYPE_BROADCAST(18);// 广播数据包

	private short value;

	private PayLoadType(int value) {
		// The codes 1 to 18 all fit in a short, so the narrowing cast keeps each value unchanged.
		this.value = (short) value;
	}

	public short getValue() {
		return value;
	}

	public static PayLoadType fromValue(short value) {
		for (PayLoadType type : values()) {
			if (type.getValue() == value) {
				return type;
			}
		}
		return null;
	}
}
