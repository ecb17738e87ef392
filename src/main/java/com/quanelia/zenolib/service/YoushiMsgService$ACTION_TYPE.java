/*
 * Maps Android intent action strings to the message and event kinds the service handles. Each
 * constant's intentAction is filled in by the static block after all constants exist. fromAction
 * scans values() and compares strings with TextUtils.equals, so lookup depends on the strings and
 * not on declaration order or ordinals.
 */
package com.quanelia.zenolib.service;

import android.text.TextUtils;

/**
 * 基础的类型（Action）
 */
enum YoushiMsgService$ACTION_TYPE {
    CHANGENETWORK,//启动时，切换网络时的信令---事件
    CHATMESSAGE,// 聊天消息---消息
    RESENDMSG,//重发失败的聊天消息--消息
    ADDFRIENDREQUESTMSG, //添加好友申请消息---事件
    ADDFRIENDACKMSG, //好友申请被同意消息---事件
    REMOVEFRIENDMSG, //删除好友消息---事件
    INVITEACK,//发送即时邀请答复消息---事件
    INVITECANCEL,//取消即时邀请消息（同意或拒绝答复消息）---事件
    INVITEREQUEST,//发送即时邀请消息---消息
    FORWARDMSG, //转发消息到公共消息队列---消息
    FORWARDMICROCLASS, //转发微课-------消息
    GROUPINFOCHANGE,//组信息被修改广播---事件
    REMOVEGROUPMSG, //退出群组消息
    P2PCANCEL,  //点对点的消息取消
    SIGNOUT,
    CHECKACCOUNTSTATUS; //检测账户的连接状态（连接、断开连接等）

    /**
     * Not final and set only in the static block, so fromAction matches whatever string is held at
     * lookup time.
     */
    String intentAction;

    public static YoushiMsgService$ACTION_TYPE fromAction(String action) {
        for (YoushiMsgService$ACTION_TYPE acType : YoushiMsgService$ACTION_TYPE.values()) {
            // TextUtils.equals treats two nulls as equal, but every constant gets a non-null
            // action below, so a null action finds no match.
            if (TextUtils.equals(acType.intentAction, action)) {
                return acType;
            }
        }
        // Callers must handle null for an unrecognized or null action.
        return null;
    }

    static {
        // Each string must be unique, because fromAction returns the first constant in declaration
        // order whose action matches.
        CHANGENETWORK.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHANGENETWORK";// 切换网络
        CHATMESSAGE.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHATMESSAGE";// 聊天消息
        RESENDMSG.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_RESENDMSG";// 重发聊天消息
        ADDFRIENDREQUESTMSG.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_ADDFRIENDREQUESTMSG";//添加好友申请消息
        ADDFRIENDACKMSG.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_ADDFRIENDACKMSG";//添加好友请求通过消息
        FORWARDMSG.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_FORWARDMSG";//转发消息
        FORWARDMICROCLASS.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_FORWARDMICROCLASS";//转发微课
        INVITEACK.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITEACKMSG";// 发送即时邀请答复消息
        P2PCANCEL.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_P2PCANCEL"; //点对点的消息取消
        INVITEREQUEST.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITEREQUESTMSG";//发送即时邀请消息
        INVITECANCEL.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_INVITECANCELMSG";//取消即时邀请消息（同意或拒绝答复消息）
        REMOVEFRIENDMSG.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_REMOVEFRIENDMSG"; //删除好友消息
        GROUPINFOCHANGE.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_GROUPINFOCHANGE";//组信息被修改广播
        // REMOVEGROUPMSG is matched by an action ending in EXITGROUPMSG, so senders must use this
        // exact string rather than one built from the constant name.
        REMOVEGROUPMSG.intentAction = "com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_EXITGROUPMSG";// 退出群组
        // These last two actions use a different prefix from the others, so they match only on the
        // exact strings given here.
        CHECKACCOUNTSTATUS.intentAction = "com.velbetor.youshi.imServer.checkAccountStutasAction";//检测账户的状态
        SIGNOUT.intentAction = "com.velbetor.youshi.imServer.EXTRA_P2PCANCELDATA";
    }
}
