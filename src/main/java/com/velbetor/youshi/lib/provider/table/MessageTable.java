/*
 * Uris and MIME types for messages and for a separate mergeMessages collection under the root Uri,
 * plus the Status enum that maps stored integers back to message states.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class MessageTable extends BaseTable {
    
    public static final Uri messagesUri = contentUri.buildUpon().appendPath("messages").build();
    public static final Uri mergeMessagesUri = contentUri.buildUpon().appendPath("mergeMessages").build();
    
    public static String mergeMessageType = "vnd.android.cursor.item/vnd.youshi.lib.mergeMessage";
    public static String mergeMessagesType = "vnd.android.cursor.dir/vnd.youshi.lib.mergeMessages";
    public static String messagesType = "vnd.android.cursor.dir/vnd.youshi.lib.messages";
    public static String messageType = "vnd.android.cursor.item/vnd.youshi.lib.message";
    
    /**
     * Ordinals follow declaration order, preSend 0 through other 6, so inserting or reordering
     * constants changes how stored integers decode.
     */
    public enum Status {
        
        /** 预发送 */
        preSend,
        /** 正在发送 */
        sending,
        /** 发送失败 */
        sendFailed,
        /** 发送成功 */
        sendSucceed,
        /** 已读 */
        read,
        /** 未读 */
        unRead,
        /** 其他状态的消息 */
        other;
        
        /**
         * Linear search by ordinal: 3 gives sendSucceed, while any unmatched value such as 7 or -1
         * falls back to other.
         */
        public static Status fromOrdinal(int ordinal) {
            Status result = other;
            Status[] statuses = values();
            int length = statuses.length;
            for (int i = 0; i < length; i ++) {
                Status status = statuses[i];
                if (status.ordinal() == ordinal) {
                    result = status;
                    break;
                }
            }
            return result;
        }
    }
    
}
