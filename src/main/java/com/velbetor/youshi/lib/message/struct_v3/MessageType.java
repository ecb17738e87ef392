/*
 * Packet message types mapped from integers by ordinal, so the order of the constants fixes each
 * code.
 */
package com.velbetor.youshi.lib.message.struct_v3;

/**
 * 封包消息类型。 用于区分客户端收到的消息类型
 */
public enum MessageType {
	other, system, add, chat, group, meeting, p2pInvite, meetInvite, groupChange;

	/**
	 * An out-of-range value gives null.
	 */
	public static MessageType fromOrdinal(int value) {
		for (MessageType item:values()) {
			if (item.ordinal() == value) {
				return item;
			}
		}
		return null;
	}
}
