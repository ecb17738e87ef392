/*
 * Copies string resource ids from R into public int constants, so other code can refer to them
 * through this class. Each constant holds the id of the R.string entry with the same name, so
 * renaming or removing a resource breaks the matching line at compile time.
 */
package com.velbetor.youshi.lib;

/**
 * 用于暴露有士范为了重用而在 {@link R} 下的id映射。
 *
 */
public final class StringIds {

    public static final int add_friend_failed = R.string.add_friend_failed;
    public static final int add_friend_send_failed = R.string.add_friend_send_failed;
    public static final int add_friend_send_succeed = R.string.add_friend_send_succeed;
    public static final int add_friend_succeed = R.string.add_friend_succeed;
    public static final int account_status_connecting = R.string.account_status_connecting;
    public static final int account_status_disconnect = R.string.account_status_disconnect;
    public static final int reonline = R.string.reonline;
    public static final int ok = R.string.ok;
    public static final int exit = R.string.exit;
    public static final int exit_dialog_title = R.string.exit_dialog_title;
    public static final int exit_dialog_micro_class_record_title = R.string.exit_dialog_micro_class_record_title;
    public static final int exit_group_succeed = R.string.exit_group_succeed;
    public static final int oprate_succeed = R.string.oprate_succeed;
    public static final int exit_group_failed = R.string.exit_group_failed;
    public static final int oprate_failed = R.string.oprate_failed;
    public static final int user_auth_failed_title = R.string.user_auth_failed_title;
    public static final int app_name = R.string.app_name;
    public static final int user_offline_title = R.string.user_offline_title;
    public static final int user_offline_invite_title = R.string.user_offline_invite_title;

    /**
     * Two separately named constants are exposed here, each bound to its own R.string entry of the
     * matching name, so callers choose one by name.
     */
    public static final int unread_message_format = R.string.unread_message_format;
    public static final int unread_message_fomat = R.string.unread_message_fomat;

    /**
     * The chat_type constants group the labels named after chat message kinds: image, file, voice
     * and weike.
     */
    public static final int chat_type_image = R.string.chat_type_image;
    public static final int chat_type_file = R.string.chat_type_file;
    public static final int chat_type_voice = R.string.chat_type_voice;
    public static final int chat_type_weike = R.string.chat_type_weike;
}
