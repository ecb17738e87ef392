package com.quanelia.youshi.adapter;

enum MessageCursorAdapter$ViewType {
    RECEIVE,
    SEND;
    public static MessageCursorAdapter$ViewType fromOrdinal(
            int code) {
        for (MessageCursorAdapter$ViewType item : values()) {
            if (item.ordinal() == code)
                return item;
        }
        return null;
    }
}
